/*
 * Holds the shared dark theme for the overlay UI: a colour palette, a font family picked once from
 * the installed fonts, antialiased Graphics copies, and factories for labels, transparent panels
 * and slim scroll panes. Surface is a rounded gradient panel. Button is a rounded button whose
 * fill follows its primary, pressed, rollover, selected and focus state, with Symbol drawing its
 * Glyph icons as strokes. Painting code works on a copy from graphics() and disposes it, so the
 * caller's Graphics keeps its settings.
 */
package se.syrelor.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.LayoutManager;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

final class OverlayTheme {
    static final Color BACKGROUND = new Color(0x050B18), SURFACE = new Color(0x0B162B), RAISED = new Color(0x132441), BORDER = new Color(0x263955);
    static final Color TEXT = new Color(0xF2F6FF), SECONDARY = new Color(0xA7B7D1), MUTED = new Color(0x8193B1);
    static final Color CYAN = new Color(0x20D9F7), BLUE = new Color(0x168BFF), VIOLET = new Color(0x7A3FF2), MAGENTA = new Color(0xC52BF4);
    /**
     * Checked once at class load; when the font is not installed, the logical SansSerif family is
     * used.
     */
    private static final String FONT = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains("Segoe UI") ? "Segoe UI" : "SansSerif";
    private OverlayTheme() {}

    static Font font(int size, boolean bold) { return new Font(FONT, bold ? Font.BOLD : Font.PLAIN, size); }
    // Falls back to "Dialog" when the preferred font cannot render every character of the text.
    static Font textFont(String text, int size, boolean bold) { var preferred = font(size, bold); return text != null && preferred.canDisplayUpTo(text) != -1 ? new Font("Dialog", bold ? Font.BOLD : Font.PLAIN, size) : preferred; }
    /**
     * create() returns a copy, so these hints and later translate or paint changes stay off the
     * caller's Graphics; each caller must dispose the copy.
     */
    static Graphics2D graphics(Graphics original) { var graphics = (Graphics2D) original.create(); graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON); return graphics; }
    /**
     * Width is clamped to at least 1 because LinearGradientPaint rejects equal start and end
     * points.
     */
    static Paint gradient(float width) { return new LinearGradientPaint(0, 0, Math.max(1, width), 0, new float[]{0f, .35f, .7f, 1f}, new Color[]{CYAN, BLUE, VIOLET, MAGENTA}); }
    /**
     * html.disable makes text that starts with an html tag show literally. The font is chosen per
     * text through textFont.
     */
    static JLabel label(String text, int size, Color color) { var label = new JLabel(text); label.putClientProperty("html.disable", true); label.setFont(textFont(text, size, false)); label.setForeground(color); return label; }
    static JPanel transparent(LayoutManager layout) { var panel = new JPanel(layout); panel.setOpaque(false); return panel; }
    static JScrollPane scroll(Component content) { var scroll = new JScrollPane(content); scroll.setBorder(BorderFactory.createEmptyBorder()); scroll.setOpaque(false); scroll.getViewport().setBackground(SURFACE); scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // One scroll step moves 32 px, and the vertical bar is 8 px wide.
        var bar = scroll.getVerticalScrollBar(); bar.setUnitIncrement(32); bar.setPreferredSize(new Dimension(8, 0));
        // The arrow buttons are zero-sized so the track takes the whole length. The thumb is inset
        // 1 px on each side and 2 px at each end, clamped at zero for tiny bars.
        bar.setUI(new BasicScrollBarUI() { protected void configureScrollBarColors() { thumbColor = BORDER; trackColor = SURFACE; } protected JButton createDecreaseButton(int d) { return noArrow(); } protected JButton createIncreaseButton(int d) { return noArrow(); } private JButton noArrow() { var b = new JButton(); b.setPreferredSize(new Dimension(0, 0)); return b; } protected void paintThumb(Graphics g, JComponent c, Rectangle r) { var g2 = graphics(g); g2.setColor(isThumbRollover() ? MUTED : BORDER); g2.fillRoundRect(r.x + 1, r.y + 2, Math.max(0, r.width - 2), Math.max(0, r.height - 4), 6, 6); g2.dispose(); } });
        return scroll; }
    /**
     * Non-opaque so the corners outside the rounded rectangle show the parent.
     */
    static class Surface extends JPanel { private final int radius; Surface(LayoutManager layout, int radius) { super(layout); this.radius = radius; setOpaque(false); }
        /**
         * Width and height minus 1 keep the border stroke inside the bounds. The child painting
         * runs last, on top of the gradient.
         */
        protected void paintComponent(Graphics graphics) { var g = graphics(graphics); g.setPaint(new GradientPaint(0, 0, SURFACE, 0, getHeight(), BACKGROUND)); g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, radius, radius); g.setColor(BORDER); g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, radius, radius); g.dispose(); super.paintComponent(graphics); } }
    enum Glyph { PREVIOUS, NEXT, PLUS, CLOSE, SENTENCE, WORDS }
    /**
     * Glyph coordinates are fixed for an 18 px box, which is the size Button uses; size only sets
     * the reported dimensions and does not scale the drawing.
     */
    private record Symbol(Glyph glyph, int size) implements Icon { public int getIconWidth() { return size; } public int getIconHeight() { return size; }
        /**
         * Disabled components draw their glyphs in the muted colour.
         */
        public void paintIcon(Component c, Graphics graphics, int x, int y) { var g = graphics(graphics); g.translate(x, y); g.setColor(c.isEnabled() ? TEXT : MUTED); g.setStroke(new BasicStroke(1.7f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            // WORDS draws three rows at y = 4, 9 and 14, each a short dash and a longer line.
            switch (glyph) { case PREVIOUS -> { g.drawLine(11, 4, 6, 9); g.drawLine(6, 9, 11, 14); } case NEXT -> { g.drawLine(7, 4, 12, 9); g.drawLine(12, 9, 7, 14); } case PLUS -> { g.drawLine(9, 3, 9, 15); g.drawLine(3, 9, 15, 9); } case CLOSE -> { g.drawLine(5, 5, 13, 13); g.drawLine(13, 5, 5, 13); } case SENTENCE -> { g.drawRoundRect(2, 3, 14, 12, 4, 4); g.drawLine(5, 7, 12, 7); g.drawLine(5, 11, 9, 11); } case WORDS -> { for (int yy = 4; yy <= 14; yy += 5) { g.drawLine(3, yy, 4, yy); g.drawLine(8, yy, 15, yy); } } } g.dispose(); } }
    /**
     * An icon is created only when a glyph is given. html.disable keeps the label text literal.
     */
    static class Button extends JButton { private final boolean primary; Button(String text, Glyph glyph, boolean primary, String tooltip) { super(text, glyph == null ? null : new Symbol(glyph, 18)); this.primary = primary; setUI(new BasicButtonUI()); putClientProperty("html.disable", true); setFont(textFont(text, 12, false)); setForeground(TEXT); setContentAreaFilled(false); setBorderPainted(false); setFocusPainted(false); setOpaque(false); setRolloverEnabled(true); setBorder(new EmptyBorder(9, 12, 9, 12)); setIconTextGap(7); setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); setToolTipText(tooltip); getAccessibleContext().setAccessibleName(tooltip); }
        /**
         * Icon-only buttons use the smaller side as radius, so a 40×40 button (38×38 inside)
         * becomes a circle; buttons with text use 18.
         */
        protected void paintComponent(Graphics graphics) { var g = graphics(graphics); int w = getWidth() - 2, h = getHeight() - 2, radius = getText().isEmpty() ? Math.min(w, h) : 18;
            // Enabled primary buttons get the brand gradient. Other buttons are coloured by state:
            // pressed first, then rollover or selected, else the surface colour.
            if (primary && isEnabled()) g.setPaint(gradient(getWidth())); else g.setColor(getModel().isPressed() ? BORDER : getModel().isRollover() || isSelected() ? RAISED : SURFACE);
            // A pressed primary button is darkened by a translucent black overlay (alpha 65). The
            // border shows focus first, then selection, then the default colour; focus uses a 2 px
            // stroke.
            g.fill(new RoundRectangle2D.Float(1, 1, w, h, radius, radius)); if (primary && getModel().isPressed()) { g.setColor(new Color(0, 0, 0, 65)); g.fillRoundRect(1, 1, w, h, radius, radius); } g.setColor(hasFocus() ? CYAN : isSelected() ? BLUE : BORDER); g.setStroke(new BasicStroke(hasFocus() ? 2f : 1f)); g.drawRoundRect(1, 1, w, h, radius, radius); g.dispose(); super.paintComponent(graphics); }
        /**
         * Tooltips get the theme colours and font, and html.disable keeps their text literal.
         */
        public JToolTip createToolTip() { var tip = new JToolTip(); tip.setComponent(this); tip.putClientProperty("html.disable", true); tip.setBackground(RAISED); tip.setForeground(TEXT); tip.setFont(font(12, false)); tip.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(BORDER), new EmptyBorder(6, 8, 6, 8))); return tip; } }
}
