package textfield;

/**
 * Stand-in for the library's end icon that ClickDispatcher kind 3 hands its click to.
 */
public abstract class IconClickDelegate {
    public abstract void handleClick();
}
