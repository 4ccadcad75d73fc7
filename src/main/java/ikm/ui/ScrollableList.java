/*
 * Lays out a vertical column of menu items beside a scrollbar and moves a selection and a scroll
 * offset through them in response to up and down requests. layout sizes everything from the root
 * view, picks an initial clickable item and aligns it. scrollDown and scrollUp either step the
 * offset by a quarter of the view or move the selection to the next clickable item, then call
 * updateThumb. paint draws the items from scrollOffset, so selectedIndex, scrollOffset and
 * contentHeight are the state these methods share; title, texts, handlers and the image loader are
 * only stored and returned.
 */
package ikm.ui;

import app.action.Action;
import ikm.Root;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A scrollable list displays a chain of SelectableItems
 * Whenever there is a selectable item below or above the current selectable item
 * the scroller scrolls to it, otherwise it moves the current position of
 * the underlaying canvas, so that the user has the ability to read of the whole
 * list.
 */
public final class ScrollableList {

    //list of SelectableItem objects
    private Vector items = new Vector();
    /**
     * -1 means nothing is selected; otherwise it indexes items, and that item has been given
     * setSelected(true).
     */
    private int selectedIndex = -1;
    private int viewHeight = 0;
    private int viewWidth = 0;
    /**
     * Vertical position of the content's top relative to the view's top, zero or negative: -120
     * means the first 120 pixels of content are scrolled out above the view.
     */
    private int scrollOffset = 0;
    private String title;
    private String subtitle;
    /**
     * Pixel widths shared by every list: barWidth is the light strip left of the thumb, innerGap
     * the gray strip between it and the mid-coloured part.
     */
    private static int innerGap = 1;
    private static int barWidth = 1;
    private int scrollBarWidth;

    //scroll bar
    private int thumbHeight = 0;
    private int thumbTop = 0;
    private int scrollStep = 0;

    //total height of the content
    private int contentHeight = 0;
    private String defaultText;
    private String caption;
    private Action primaryHandler;
    private Action secondaryHandler;
    //startTime
    private long startTime;
    private ImageLoader imageLoader;

    public ScrollableList(String title) {
        this.title = title;
        this.viewHeight = Root.viewHeight;
        this.viewWidth = Root.canvas.getWidth();
        scrollBarWidth = MainCanvas.unit + innerGap + barWidth;
        // setWidth is called on the class, so item width is one shared value, the view width minus
        // the scrollbar: 240 - (6 + 1 + 1) = 232 when unit is 6.
        MenuItem.setWidth(viewWidth - this.scrollBarWidth);
        // One scroll press moves a quarter of the view, e.g. 50 pixels for a 200-pixel view.
        scrollStep = this.viewHeight / 4;
        startTime = System.currentTimeMillis();
    }

    /**
     * Re-reads the view size, selects a first item if none is selected, and resets the offset so
     * the selected item ends at the view's bottom at the lowest, discarding any earlier scroll
     * position.
     */
    public final void layout() {
        viewHeight = Root.viewHeight;
        viewWidth = Root.canvas.getWidth();
        scrollBarWidth = MainCanvas.unit + innerGap + barWidth;
        MenuItem.setWidth(viewWidth - this.scrollBarWidth);

        contentHeight = 0;
        scrollOffset = 0;

        //calculate thumb height
        if (items.size() > 0) {
            // Each item gets an equal share of the track: a 200-pixel view with 8 items gives a
            // 25-pixel thumb, with the remainder dropped by integer division.
            thumbHeight = viewHeight / items.size();
        }

        //if selectedIndex is not set autoselect the first SelectableItem and scroll to it
        if (selectedIndex == -1) {
            // The search stops at the first clickable item, which is selected only if its top (the
            // summed heights above it) lies inside the view; with 50-pixel items and a 200-pixel
            // view, an item at index 4 has top 200 and stays unselected.
            for (int i = selectedIndex + 1; i < items.size(); i++) {
                MenuItem entry = (MenuItem) items.elementAt(i);
                if (entry.isClickable()) {
                    int top = 0;
                    for (int j = 0; j < i; j++) {
                        top += ((MenuItem) items.elementAt(j)).getHeight();
                    }
                    if (top < viewHeight) {
                        selectedIndex = i;
                        ((Selectable) items.elementAt(i)).setSelected(true);
                    } else {
                        break;
                    }
                    break;
                }
            }
        }
        // The heights of items 0 through selectedIndex are summed in the update clause, so
        // contentHeight becomes the selected item's bottom, or stays 0 with no selection.
        for (int e = 0;
                e <= selectedIndex;
                contentHeight += ((MenuItem) items.elementAt(e)).getHeight(), e++) {
        }
        // Aligns the selected item's bottom with the view's bottom, clamped so content never
        // starts below the top: an item ending at 150 in a 200 view gives 50, clamped to 0, and
        // one ending at 260 gives -60.
        scrollOffset = viewHeight - contentHeight;
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }
        updateThumb();
    }

    /**
     * Decides by its algorithm
     * whether to scroll to the next SelectableItem below or not 
     */
    public final void scrollDown() {
        int nextIndex = 0;
        boolean found = false;

        // Acts only when items exist and the last one is not selected; a selectedIndex of -1 makes
        // the search start at index 0.
        if (items.size() > 0 && selectedIndex != items.size() - 1) {
            for (int z = selectedIndex + 1; z < items.size(); z++) {
                MenuItem item = (MenuItem) items.elementAt(z);
                if (item.isClickable()) {
                    found = true;
                    nextIndex = z;
                    break;
                }
            }
            if (found) {
                int bottom = 0;
                for (int j = 0; j <= nextIndex; j++) {
                    bottom += ((MenuItem) items.elementAt(j)).getHeight();
                }
                // bottom is where the next clickable item ends. A positive result means that it
                // lies below the visible area.
                if ((bottom + scrollOffset - viewHeight) > 0) {
                    // Steps once only while the item ends more than a step below the view and its
                    // top would still be at or below the view's bottom afterwards; otherwise it is
                    // selected. With view 200, step 50 and an item spanning 300 to 400: offsets 0
                    // and -50 each step, and at -100 the item is selected with offset 200 - 400 =
                    // -200.
                    if (((bottom - (viewHeight - this.scrollOffset)) > scrollStep) && (((viewHeight - scrollOffset + scrollStep) <= bottom - ((MenuItem) items.elementAt(nextIndex)).getHeight()) || (viewHeight - scrollOffset + scrollStep) > bottom)) {
                        scrollOffset -= scrollStep;
                    } else {
                        // Jumping to the item puts its bottom on the view's bottom, and
                        // contentHeight follows the new selection.
                        contentHeight = bottom;
                        scrollOffset = viewHeight - contentHeight;
                        if (selectedIndex != -1) {
                            ((Selectable) items.elementAt(selectedIndex)).setSelected(false);
                        }
                        ((Selectable) items.elementAt(nextIndex)).setSelected(true);
                        selectedIndex = nextIndex;
                    }
                } else {
                    //no scrolling
                    contentHeight = bottom;
                    if (selectedIndex != -1) {
                        ((Selectable) items.elementAt(selectedIndex)).setSelected(false);
                    }
                    ((Selectable) items.elementAt(nextIndex)).setSelected(true);
                    selectedIndex = nextIndex;
                }
            } else {
                // With contentHeight holding the selected item's bottom, adding the heights after
                // it gives the full content height, e.g. 150 + 350 = 500.
                int tmpContentHeight = contentHeight;
                for (int j = selectedIndex + 1; j < items.size(); j++) {
                    tmpContentHeight += ((Selectable) items.elementAt(j)).getHeight();
                }

                // If the next step would go past the end of the content, the offset snaps to the
                // end instead of overshooting, and content shorter than the view stays at the top.
                if ((-(scrollOffset - scrollStep) + viewHeight) > tmpContentHeight) {
                    scrollOffset = viewHeight - tmpContentHeight;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                } else {
                    scrollOffset -= scrollStep;
                }
            }
            updateThumb();
        } else {
            // With the last item selected, the view moves only if it ends above that item's
            // bottom, and then it is aligned to that bottom.
            if (items.size() > 0 && selectedIndex == items.size() - 1) {
                if (-scrollOffset + viewHeight < contentHeight) {
                    scrollOffset = viewHeight - contentHeight;
                }
            }
        }
    }

    /**
     * Decides by its algorithm
     * whether to scroll to the next SelectableItem above or not
     */
    public final void scrollUp() {
        int previousIndex = 0;
        boolean found = false;

        // Needs a selection past index 0; -1 and 0 go to the else branch below.
        if (items.size() > 0 && selectedIndex > 0) {
            for (int z = selectedIndex - 1; z >= 0; z--) {
                MenuItem item = (MenuItem) items.elementAt(z);
                if (item.isClickable()) {
                    found = true;
                    previousIndex = z;
                    break;
                }
            }
            if (found) {
                int bottom = 0;
                // The loop body is empty and the heights are summed in the update clause, so
                // bottom is where item previousIndex ends in content coordinates.
                for (int j = previousIndex; j >= 0;
                        bottom += ((MenuItem) items.elementAt(j)).getHeight(), j--) {
                }
                // The item is selected in place when its bottom is below the view's top and its
                // top is at or below it, so nothing of it is cut off at the top edge.
                if (scrollOffset + bottom > 0 && (scrollOffset + bottom <= 0 || (scrollOffset + (bottom - ((MenuItem) items.elementAt(previousIndex)).getHeight())) >= 0)) {
                    //no scrolling
                    contentHeight = bottom;
                    if (selectedIndex != -1) {
                        ((Selectable) items.elementAt(selectedIndex)).setSelected(false);
                    }
                    ((Selectable) items.elementAt(previousIndex)).setSelected(true);
                    selectedIndex = previousIndex;
                } else if (-scrollOffset - bottom < scrollStep) {
                    contentHeight = bottom;
                    // Minus bottom plus the item's height is minus its top, which puts the item's
                    // top on the view's top edge: -150 + 50 = -100 in that example.
                    scrollOffset = -contentHeight + ((MenuItem) items.elementAt(previousIndex)).getHeight();
                    if (selectedIndex != -1) {
                        ((Selectable) items.elementAt(selectedIndex)).setSelected(false);
                    }
                    ((Selectable) items.elementAt(previousIndex)).setSelected(true);
                    selectedIndex = previousIndex;
                } else {
                    System.out.println("else");
                    scrollOffset += scrollStep;
                }
            } else {
                // With no clickable item above, the view moves up one step but never past offset
                // 0.
                if (scrollOffset < 0) {
                    scrollOffset += scrollStep;
                    if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                }
            }
            updateThumb();
        } else {
            // With nothing or the first item selected, scrolling up only moves the view back
            // toward offset 0.
            if (items.size() > 0 && selectedIndex <= 0) {
                if (scrollOffset < 0) {
                    if (scrollOffset + scrollStep > 0) {
                        scrollOffset = 0;
                    } else {
                        scrollOffset += scrollStep;

                    }
                    updateThumb();
                }
            }
        }
    }

    /**
     * 
     * @param item the item to add
     */
    public final void addItem(MenuItem item) {
        this.items.addElement(item);
        // The thumb size is recomputed for the new count and thumbTop reset; selection and offset
        // stay untouched until layout or a scroll.
        thumbHeight = viewHeight / items.size();
        thumbTop = 0;
    }

    /**
     * 
     * @return the selected item or null if none is selected
     */
    public final MenuItem getSelectedItem() {
        if (this.selectedIndex == -1) {
            return null;
        }
        return (MenuItem) this.items.elementAt(selectedIndex);
    }

    /**
     * 
     * @param index index of the item to select
     */
    public final void selectIndex(int index) {
        // An index outside 0 to size-1 is ignored; the item need not be clickable, and neither the
        // offset nor the thumb changes here.
        if (index >= 0 && index < this.items.size()) {
            if (this.selectedIndex >= 0) {
                ((Selectable) items.elementAt(selectedIndex)).setSelected(false);
            }
            this.selectedIndex = index;
            ((Selectable) items.elementAt(selectedIndex)).setSelected(true);
        }
    }

    /**
     * 
     * @return item count
     */
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * 
     * @param g 2D graphics API
     * @param x x screen position (not used, the list is drawn at 0)
     * @param y y screen position
     */
    public final void paint(Graphics g, int x, int y) {
        g.setColor(Colors.white);
        g.fillRect(0, y, viewWidth, viewHeight);

        g.setColor(Colors.light);
        //paint scrollbar area
        g.fillRect(viewWidth - scrollBarWidth, y, scrollBarWidth, viewHeight);
        g.setColor(Colors.gray);
        // The thumb is two layered fills, gray starting barWidth in and mid-coloured one innerGap
        // further, so with unit 6 the 8-pixel bar shows 1 light, 1 gray and 6 mid-coloured pixels.
        g.fillRect(viewWidth - scrollBarWidth + barWidth, y + thumbTop, scrollBarWidth - barWidth, thumbHeight);
        g.setColor(Colors.mid);
        g.fillRect(viewWidth - scrollBarWidth + barWidth + innerGap, y + thumbTop, scrollBarWidth - barWidth - innerGap, thumbHeight);

        // The background and scrollbar are painted before this clip, so only the items are
        // confined to the view.
        g.setClip(0, y, viewWidth, viewHeight);

        int offset = scrollOffset;
        // Every item is drawn at its running offset, including those outside the view; the clip
        // keeps them from showing beyond it.
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            item.draw(g, 0, y + offset);
            offset += item.getHeight();
        }

    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Calculates the thumb positioning and size on the scrollbar
     */
    private void updateThumb() {
        if (items.size() > 0) {
            boolean found = false;
            int count = 0;
            // Every earlier item is counted, so count ends equal to selectedIndex, or 0 with no
            // selection; found only records whether any earlier item is clickable.
            for (int i = 0; i < selectedIndex; i++) {
                MenuItem item = (MenuItem) items.elementAt(i);
                if (item.isClickable()) {
                    found = true;
                }
                count++;
            }
            // The thumb moves one thumbHeight per item: with 25-pixel thumbs and selection 3 it
            // starts at 75.
            thumbTop = count * thumbHeight;
            // With no clickable item before the selection the thumb sits at the top; with none
            // after it, or the last item selected, it sits at the bottom, e.g. 200 - 25 = 175.
            if (found) {
                found = false;
                if (selectedIndex != items.size() - 1) {
                    for (int z = selectedIndex + 1; z < items.size(); z++) {
                        MenuItem item = (MenuItem) items.elementAt(z);
                        if (item.isClickable()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        thumbTop = (viewHeight - thumbHeight);
                    }
                } else {
                    thumbTop = (viewHeight - thumbHeight);
                }
            } else {
                thumbTop = 0;
            }
        }
    }

    /**
     * Returns the list's own Vector, so items added through it skip addItem's thumb update.
     */
    public final Vector getItems() {
        return this.items;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getDisplayText() {

        // The selected item's subtitle replaces the default text only when that item is clickable
        // and has both a secondary action and a subtitle.
        if (selectedIndex != -1 && ((MenuItem) items.elementAt(selectedIndex)).isClickable() && ((MenuItem) items.elementAt(selectedIndex)).getSecondaryAction() != null && ((MenuItem) items.elementAt(selectedIndex)).getSubtitle() != null) {
            return ((MenuItem) items.elementAt(selectedIndex)).getSubtitle();
        }
        return this.defaultText;
    }

    public final void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public final String getCaption() {
        return caption;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final Action getPrimaryHandler() {
        return primaryHandler;
    }

    public final void setPrimaryHandler(Action h) {
        this.primaryHandler = h;
    }

    public final Action getSecondaryHandler() {
        // A clickable selected item with its own secondary action takes precedence over the
        // list-wide handler.
        if (selectedIndex != -1 && ((MenuItem) items.elementAt(selectedIndex)).isClickable() && ((MenuItem) items.elementAt(selectedIndex)).getSecondaryAction() != null) {
            return ((MenuItem) items.elementAt(selectedIndex)).getSecondaryAction();
        }
        return secondaryHandler;
    }

    public final void setSecondaryHandler(Action h) {
        this.secondaryHandler = h;
    }

    public final ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    public final void setImageLoader(ImageLoader i) {
        this.imageLoader = i;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
