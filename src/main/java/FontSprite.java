/*
 * Loads a bitmap font from a resource laid out as a line-height byte, then four-byte glyph
 * records, then an embedded PNG strip, and draws strings by clipping to one glyph cell at a time.
 * When colour rows are given, one image per row is made by rewriting the PNG palette bytes and
 * their CRC, and setFrame chooses which of these images is drawn. drawString turns the anchor into
 * a top-left origin using stringWidth, then hands off to drawTextClipped, which places each glyph
 * from its metrics.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font loaded from a custom resource format.
 */
public final class FontSprite extends FontBase {

    /**
     * setFrame checks its index against this array, so it requires the font to have been created
     * with colours.
     */
    private final int[][] palettes;
    private Image[] frames;
    private int frame;
    /**
     * Height in pixels of every glyph cell, taken from the first file byte; it is also the
     * vertical step between rows of the strip.
     */
    private final int lineHeight;
    /**
     * Indexed by character code 0 to 255; each entry holds strip x, width and row, and codes
     * without a record stay null.
     */
    private final int[][] glyphMetrics;

    private FontSprite(String path, int[][] colors) throws IOException {
        InputStream inputstream = null;
			if((inputstream = getClass().getResourceAsStream(path)) == null)
			    throw new IOException();
	
			int size = 0;
			try
			{
			    // The buffer is sized from available() and then filled in a single readFully.
			    size = inputstream.available();
			}
			catch(IOException ioexception2)
			{
			    ioexception2.printStackTrace();
			}
			byte[] file = new byte[size];
			try
			{
			    new DataInputStream(inputstream).readFully(file);
			}
			catch(IOException ioexception1)
			{
			    ioexception1.printStackTrace();
			}
	
			if(inputstream != null)
			    try
			    {
			        inputstream.close();
			    }
			    catch(IOException ioexception)
			    {
			        ioexception.printStackTrace();
			    }
	
			lineHeight = file[0];
	
			// Read the metrics
			int pos = 1;
			glyphMetrics = new int[0x100][];
	
			// Records run until the four-byte PNG signature begins; for example, bytes 65, 10, 6,
			// 0 put 'A' at strip x 10, width 6, in the first row.
			while(!((file[pos] & 0xff) == 0x89 && (file[pos+1] & 0xff) == 'P' && (file[pos+2] & 0xff) == 'N' && (file[pos+3] & 0xff) == 'G'))
			{
			    glyphMetrics[file[pos] & 0xff] = new int[3];
			    glyphMetrics[file[pos] & 0xff][0] = file[pos+1] & 0xff;
			    glyphMetrics[file[pos] & 0xff][1] = file[pos+2] & 0xff;
			    glyphMetrics[file[pos] & 0xff][2] = file[pos+3] & 0xff;
			    pos += 4;
			}

			// Everything from the signature to the end is the PNG data.
			byte[] img = new byte[size - pos];
			System.arraycopy(file, pos, img, 0, size - pos);

			// Each call rewrites img in place, so each row is compared against the palette the
			// previous row left and is rewritten whenever it differs.
			if(colors != null) {
				frames = new Image[colors.length];
				palettes = colors;
			    for(int i1 = 0; i1 < frames.length; i1++) {
					frames[i1] = createPaletteImage(img, colors[i1]);
			    }
			}
			else {
				frames = new Image[1];
				palettes = null;
				frames[0] = Image.createImage(img, 0, img.length);
			}
    }

    public static FontSprite create(String path, int[][] colors) throws IOException {
        return new FontSprite(path, colors);
    }

	/**
	 * Returns an image decoded from PNG bytes whose palette has been replaced by the given
	 * 0xRRGGBB colours, changing the array in place. If the palette tag is missing or its entry
	 * count differs from colors.length, the index exception is swallowed and the bytes are decoded
	 * unchanged.
	 */
	private static Image createPaletteImage(byte[] image, int[] colors) {
        int paletteLength = 0, paletteStart = 0;
		try {
	        // Scans for the palette chunk tag; paletteStart ends up at the first palette byte
	        // after it.
	        for(int i1 = 0; i1 < image.length; i1++)
			    if(image[i1] == 80 && image[i1 + 1] == 76 && image[i1 + 2] == 84 && image[i1 + 3] == 69) {
					paletteStart = i1 + 4;
			        break;
				}
			
		    // decode the length of the palette
		    for(int i1 = 3; i1 >= 0; i1--)
				paletteLength |= (image[paletteStart - 5 - i1] & 0xff) << (i1 << 3);
		    // paletteLength comes from the four big-endian bytes just before the tag; at three
		    // bytes per entry, a length of 6 means two colours, and any other count goes to the
		    // catch below.
		    if(paletteLength / 3 != colors.length)
				throw new IndexOutOfBoundsException();
			int k;

			// check to see if the palette is even needed
			int[] tmpPal = new int[colors.length];
			// Bytes FF, 33, 66 become 0xFF3366, so they compare directly with the requested
			// colours.
			for(int j1 = 0; j1 < colors.length; j1++)
				tmpPal[j1] = ((image[paletteStart + j1 * 3] & 0xff) << 16) | ((image[paletteStart + j1 * 3 + 1] & 0xff) << 8) | (image[paletteStart + j1 * 3 + 2] & 0xff);

			boolean flag = true;
			for (int k1 = 0; k1 < colors.length; k1++) {
				flag &= (tmpPal[k1] == colors[k1]);
			}

			// When the palette already holds these colours, both the rewrite and the CRC work are
			// skipped.
			if(!flag) {

			    // replace the palette
				for(k = 0; k < colors.length; k++) {
				    image[paletteStart + k * 3] = (byte) (colors[k] >> 16);
				    image[paletteStart + k * 3 + 1] = (byte) (colors[k] >> 8);
				    image[paletteStart + k * 3 + 2] = (byte) colors[k];
			    }

			    // the first byte after the new palette, should be the CRC
			    // we have to update the CRC
			    int crcLength = paletteLength + 4;
			    // The CRC covers the four tag bytes plus the palette data, so it starts at the tag
			    // and runs for paletteLength + 4 bytes.
			    int crcStart = paletteStart - 4;
			    int crc = -1;

	            // Builds the standard reflected CRC-32 table once and keeps it in Crc32.table for
	            // later calls.
	            if (Crc32.table == null) {
	                Crc32.table = new int[256];
	
	                for(int t = 0; t < 256; t++) {
	                    int l4 = t;
	
	                    for(int j5 = 0; j5 < 8; j5++) {
	                        if((l4 & 1) == 1)
	                            l4 = 0xedb88320 ^ l4 >>> 1;
	                        else
	                            l4 >>>= 1;
	                    }
	
	                    Crc32.table[t] = l4;
	                }
	
	            }

	            // Starting from all ones and inverting at the end gives the CRC-32 value, which is
	            // stored big-endian in the four bytes after the palette.
	            for(int i4 = crcStart; i4 < crcStart + crcLength; i4++)
	                crc = Crc32.table[(crc ^ image[i4]) & 0xff] ^ crc >>> 8;

	            crc = ~crc;
	            image[paletteStart + paletteLength + 0] = (byte) (crc >>> 24);
	            image[paletteStart + paletteLength + 1] = (byte) (crc >> 16);
	            image[paletteStart + paletteLength + 2] = (byte) (crc >> 8);
	            image[paletteStart + paletteLength + 3] = (byte) crc;
	        }

	    } catch (IndexOutOfBoundsException ignored) {
		}

	    return Image.createImage(image, 0, image.length);
    }

    /**
     * Valid values run from 0 to the number of colour rows minus one.
     */
    public final void setFrame(int i)
            throws IndexOutOfBoundsException {
        if(i < palettes.length && i >= 0)
            frame = i;
        else
            throw new IndexOutOfBoundsException();
    }

    /**
     * Saves the caller's clip, then for each character clips to the part of the glyph cell at the
     * pen that lies inside that clip, and draws the whole strip shifted so the glyph lands there.
     * offsetX pixels are added after each glyph, and the caller's clip is restored at the end.
     */
    private void drawTextClipped(Graphics g, String s, int i, int j, int offsetX) {
        int[] currentclip = new int[4];
        currentclip[0] = g.getClipX();
        currentclip[1] = g.getClipY();
        currentclip[2] = g.getClipWidth();
        currentclip[3] = g.getClipHeight();

        int offs = 0;

        for(int index = 0; index < s.length(); index++) {
            try {
                int clipX = currentclip[0];
                int clipY = currentclip[1];
                int clipRight = clipX + currentclip[2];
                int clipBottom = clipY + currentclip[3];
                // A character without metrics throws here, is logged and is skipped without moving
                // the pen.
                int glyphWidth = glyphMetrics[s.charAt(index)][1];
                int cX = i + offs;

                int[] scaledclip = new int[4];
                scaledclip[0] = clipX > cX ? clipX : cX;
                scaledclip[1] = clipY > j ? clipY : j;
                // Example: with the caller's clip at x 0 and width 128, a 6-wide glyph at x 125
                // gets right edge min(128, 131) = 128, so its width is 3.
                scaledclip[2] = (clipRight < cX + glyphWidth ? clipRight : cX + glyphWidth) - scaledclip[0];
                scaledclip[3] = (clipBottom < j + lineHeight ? clipBottom : j + lineHeight) - scaledclip[1];

                g.setClip(scaledclip[0], scaledclip[1], scaledclip[2], scaledclip[3]);
                // Example: for a glyph at strip x 10, row 2, with line height 12, pen at (40, 50),
                // the strip is drawn at (30, 26), which puts the glyph's cell under the clip.
                g.drawImage(
	                frames[frame],
	                cX - glyphMetrics[s.charAt(index)][0],
	                j - glyphMetrics[s.charAt(index)][2] * lineHeight,
	                Graphics.TOP | Graphics.LEFT
				);
                offs += glyphWidth + offsetX;
            } catch (NullPointerException | ArrayIndexOutOfBoundsException nullpointerexception) {
                System.out.println("'" + s.charAt(index) + "'" + "(" + index + ")" + " cannot be found in the font.");
            }
        }

        g.setClip(currentclip[0], currentclip[1], currentclip[2], currentclip[3]);
    }

    /**
     * Adds width plus spacing for each known character, then removes the last spacing: widths 5
     * and 6 with spacing 1 give 5+1+6+1-1 = 12, and an empty string gives -offsetX.
     */
    private int stringWidth(String s, int offsetX) {
        int i = 0;

        for(int j = 0; j < s.length(); j++) {
            try {
                i += glyphMetrics[s.charAt(j)][1] + offsetX;

            } catch (NullPointerException | ArrayIndexOutOfBoundsException nullpointerexception) {
                System.out.println("'" + s.charAt(j) + "' cannot be found in the font.");
            }
        }

        return i - offsetX;
    }

	/**
	 * The anchor needs exactly one horizontal and one vertical flag; none, or more than one,
	 * matches no case and throws. Glyph spacing is fixed at 1 pixel.
	 */
	public final void drawString(Graphics g, String s, int i, int j, int anchor) {
	    int k = 1, i1 = 0;
	
	    switch(anchor & Graphics.RIGHT | anchor & Graphics.LEFT | anchor & Graphics.HCENTER) {
	    case Graphics.HCENTER:
			// Example: a 20-pixel string anchored HCENTER at x 64 starts at 54.
			i1 = -(stringWidth(s, k) >> 1);
			break;
		case Graphics.RIGHT:
			i1 = -stringWidth(s, k);
			break;
		case Graphics.LEFT:
			break;
		default:
			throw new IllegalArgumentException();
	    }
		switch(anchor & Graphics.TOP | anchor & Graphics.BOTTOM | anchor & Graphics.VCENTER) {
	    case Graphics.VCENTER:
			// VCENTER moves up by half the line height and BOTTOM by the full height, so j becomes
			// the top edge.
			j -= lineHeight >> 1;
			break;
		case Graphics.BOTTOM:
			j -= lineHeight;
			break;
	    case Graphics.TOP:
			break;
		default:
			throw new IllegalArgumentException();
	    }
	
	    drawTextClipped(g, s, i + i1, j, k);
    }
}
