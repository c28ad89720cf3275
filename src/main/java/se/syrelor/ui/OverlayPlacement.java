package se.syrelor.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Window size and position for PasteOverlay, matching the sizes that layoutPanels gives its
 * columns.
 */
final class OverlayPlacement {
    private static final int CENTER_WIDTH = 436, SIDE_WIDTH = 280, GAP = 12, BORDER = 12;

    private OverlayPlacement() {}

    /**
     * The screen less its insets, so the overlay never lies under the taskbar.
     */
    static Rectangle usableBounds(GraphicsConfiguration screen) {
        Rectangle bounds = screen.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(screen);
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    /**
     * Each open side panel adds its width and gap; the center column is 496 px tall while either
     * is open and 436 px otherwise. The result is cut to the usable area and centred in it.
     */
    static Rectangle bounds(Rectangle usable, boolean sentenceOpen, boolean wordsOpen) {
        int width = CENTER_WIDTH + 2 * BORDER + (sentenceOpen ? SIDE_WIDTH + GAP : 0) + (wordsOpen ? SIDE_WIDTH + GAP : 0);
        int height = (sentenceOpen || wordsOpen ? 496 : 436) + 2 * BORDER;
        width = Math.min(width, usable.width);
        height = Math.min(height, usable.height);
        return new Rectangle(usable.x + (usable.width - width) / 2, usable.y + (usable.height - height) / 2, width, height);
    }
}
