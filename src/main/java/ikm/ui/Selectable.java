/*
 * Lets the list ask an item's height and switch its selected state.
 */
package ikm.ui;

public interface Selectable {

    public abstract int getHeight();

    public abstract void setSelected(boolean s);
}
