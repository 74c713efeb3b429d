/**
 * Base class of the game's bitmap fonts; FontSprite is the one the game draws with.
 */
public abstract class FontBase {
}
