import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font loaded from a custom resource format.
 */
public final class FontSprite extends FontBase {

    private final int[][] palettes;
    private Image[] frames;
    private int frame;
    private final int lineHeight;
    private final int[][] glyphMetrics;

    private FontSprite(String s, int[][] ai) {
        InputStream inputstream = null;
        try {
			if((inputstream = getClass().getResourceAsStream(s)) == null)
			    throw new IOException();
	
			int i = 0;
			try
			{
			    i = inputstream.available();
			}
			catch(IOException ioexception2)
			{
			    ioexception2.printStackTrace();
			}
			byte[] file = new byte[i];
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
			int i2 = 1;
			glyphMetrics = new int[0x100][];
	
			while(!((file[i2] & 0xff) == 0x89 && (file[i2+1] & 0xff) == 'P' && (file[i2+2] & 0xff) == 'N' && (file[i2+3] & 0xff) == 'G'))
			{
			    glyphMetrics[file[i2] & 0xff] = new int[3];
			    glyphMetrics[file[i2] & 0xff][0] = file[i2+1] & 0xff;
			    glyphMetrics[file[i2] & 0xff][1] = file[i2+2] & 0xff;
			    glyphMetrics[file[i2] & 0xff][2] = file[i2+3] & 0xff;
			    i2 += 4;
			}

			byte[] img = new byte[i - i2];
			System.arraycopy(file, i2, img, 0, i - i2);

			if(ai != null) {
				frames = new Image[ai.length];
				palettes = ai;
			    for(int i1 = 0; i1 < frames.length; i1++) {
					frames[i1] = createPaletteImage(img, ai[i1]);
			    }
			}
			else {
				frames = new Image[1];
				palettes = null;
				frames[0] = Image.createImage(img, 0, img.length);
			}
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    public static FontSprite create(String s, int[][] ai) {
        return new FontSprite(s, ai);
    }

	private static Image createPaletteImage(byte[] image, int[] colors) {
        int i = 0, j = 0;
        byte[] abyte1 = null;
		try {
	        for(int i1 = 0; i1 < image.length; i1++)
			    if(image[i1] == 80 && image[i1 + 1] == 76 && image[i1 + 2] == 84 && image[i1 + 3] == 69) {
					j = i1 + 4;
			        break;
				}
			
		    // decode the length of the palette
		    for(int i1 = 3; i1 >= 0; i1--)
				i |= (image[j - 5 - i1] & 0xff) << (i1 << 3);
		    if(i / 3 != colors.length)
				throw new IndexOutOfBoundsException();
			int k;

			// check to see if the palette is even needed
			int[] tmpPal = new int[colors.length];
			for(int j1 = 0; j1 < colors.length; j1++)
				tmpPal[j1] = ((image[j + j1 * 3] & 0xff) << 16) | ((image[j + j1 * 3 + 1] & 0xff) << 8) | (image[j + j1 * 3 + 2] & 0xff);

			boolean flag = true;
			for (int k1 = 0; k1 < colors.length; k1++) {
				flag &= (tmpPal[k1] == colors[k1]);
			}

			if(!flag) {

			    // replace the palette
				for(k = 0; k < colors.length; k++) {
				    image[j + k * 3] = (byte) (colors[k] >> 16);
				    image[j + k * 3 + 1] = (byte) (colors[k] >> 8);
				    image[j + k * 3 + 2] = (byte) colors[k];
			    }

			    // the first byte after the new palette, should be the CRC
			    // we have to update the CRC
			    k = i + 4;
			    int l1 = j - 4;

			    abyte1 = image;
			    int l = k, l2 = l1, i3 = -1;

	            if (IntArrayHolder.crcTable == null) {
	                IntArrayHolder.crcTable = new int[256];
	
	                for(int t = 0; t < 256; t++) {
	                    int l4 = t;
	
	                    for(int j5 = 0; j5 < 8; j5++) {
	                        if((l4 & 1) == 1)
	                            l4 = 0xedb88320 ^ l4 >>> 1;
	                        else
	                            l4 >>>= 1;
	                    }
	
	                    IntArrayHolder.crcTable[t] = l4;
	                }
	
	            }

	            for(int i4 = l2; i4 < l + l2; i4++)
	                i3 = IntArrayHolder.crcTable[(i3 ^ abyte1[i4]) & 0xff] ^ i3 >>> 8;

	            i3 = ~i3;
	            abyte1[j + i + 0] = (byte) (i3 >>> 24);
	            abyte1[j + i + 1] = (byte) (i3 >> 16);
	            abyte1[j + i + 2] = (byte) (i3 >> 8);
	            abyte1[j + i + 3] = (byte) i3;
	        }

	    } catch (IndexOutOfBoundsException ignored) {
		}

	    return Image.createImage(image, 0, image.length);
    }

    public final void setFrame(int i)
            throws IndexOutOfBoundsException {
        if(i < palettes.length && i >= 0)
            frame = i;
        else
            throw new IndexOutOfBoundsException();
    }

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
                int clipWidth = currentclip[2];
                int clipHeight = currentclip[3];
                int maxWidth = glyphMetrics[s.charAt(index) & 0x7fffffff][1];
                int maxHeight = lineHeight;
                int cX = i + offs;
                int cY = j;
                int cHeight = maxHeight;
                int cWidth = maxWidth;
                int midResult = clipX > cX ? clipX : cX;

                int[] scaledclip = new int[4];
                scaledclip[0] = midResult;
                scaledclip[1] = clipY > cY ? clipY : cY;

                int midResult2 = clipX + clipWidth;
                int midResult3 = cX + cWidth;
                scaledclip[2] = (midResult2 < midResult3 ? midResult2 : midResult3) - scaledclip[0];

                int midResult4 = clipY + clipHeight;
                int midResult5 = cY + cHeight;
                scaledclip[3] = (midResult4 < midResult5 ? midResult4 : midResult5) - scaledclip[1];

                g.setClip(scaledclip[0], scaledclip[1], scaledclip[2], scaledclip[3]);
                g.drawImage(
	                frames[frame],
	                (i + offs) - glyphMetrics[s.charAt(index) & 0x7fffffff][0],
	                j - glyphMetrics[s.charAt(index) & 0x7fffffff][2] * lineHeight,
	                Graphics.TOP | Graphics.LEFT
				);
                offs += glyphMetrics[s.charAt(index) & 0x7fffffff][1] + offsetX;
            } catch (NullPointerException | ArrayIndexOutOfBoundsException nullpointerexception) {
                System.out.println("'" + s.charAt(index) + "'" + "(" + index + ")" + " cannot be found in the font.");
            }
        }

        g.setClip(currentclip[0], currentclip[1], currentclip[2], currentclip[3]);
    }

    private int stringWidth(String s, int offsetX) {
        int i = 0;

        for(int j = 0; j < s.length(); j++) {
            try {
                i += glyphMetrics[s.charAt(j) & 0x7fffffff][1] + offsetX;

            } catch (NullPointerException | ArrayIndexOutOfBoundsException nullpointerexception) {
                System.out.println("'" + s.charAt(j) + "' cannot be found in the font.");
            }
        }

        return i - offsetX;
    }

	public final void drawString(Graphics g, String s, int i, int j, int anchor) {
	    int k = 1, i1 = 0;
	
	    switch(anchor & 8 | anchor & 4 | anchor & 1) {
	    case Graphics.HCENTER:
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
		switch(anchor & 16 | anchor & 32 | anchor & 2) {
	    case Graphics.VCENTER:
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

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T{
        throw (T)t;
    }
}
