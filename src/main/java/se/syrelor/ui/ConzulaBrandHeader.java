/*
 * Paints a fixed-size brand banner with an optional logo, a letter-spaced brand caption and a
 * product name filled with a gradient, all centred horizontally. The logo is loaded once from the
 * classpath. If it is missing or unreadable it stays null, and the text is centred in the full
 * width.
 */
package se.syrelor.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

final class ConzulaBrandHeader extends JComponent {
    /**
     * Loaded once when the class initialises; null means no logo is drawn.
     */
    private static final BufferedImage LOGO = loadLogo();

    ConzulaBrandHeader() {
        setPreferredSize(new Dimension(220, 67));
        setToolTipText("Conzula SyreLor");
    }

    private static BufferedImage loadLogo() {
        URL url = ConzulaBrandHeader.class.getResource("/assets/conzula/logo.png");
        if (url == null) return null;
        try { return ImageIO.read(url); } catch (IOException ignored) { return null; }
    }

    @Override protected void paintComponent(Graphics graphics) {
        Graphics2D g = OverlayTheme.graphics(graphics);
        // With a logo, the centre moves right by half the 52 px icon space: at width 220 the
        // centre is (220 + 52) / 2 = 136, and the logo starts at x = 12.
        int iconSpace = LOGO == null ? 0 : 52, center = (getWidth() + iconSpace) / 2;
        if (LOGO != null) {
            // Fits the logo into 42×42 and keeps its aspect ratio: an 84×42 image gives a scale of
            // 0.5 and is drawn at 42×21.
            double scale = Math.min(42.0 / LOGO.getWidth(), 42.0 / LOGO.getHeight());
            int w = (int) (LOGO.getWidth() * scale), h = (int) (LOGO.getHeight() * scale);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.drawImage(LOGO, center - 124, (getHeight() - h) / 2, w, h, null);
        }
        g.setFont(OverlayTheme.font(14, true).deriveFont(Map.of(TextAttribute.TRACKING, 0.23f)));
        g.setColor(OverlayTheme.TEXT); String brand = "CONZULA"; g.drawString(brand, center - g.getFontMetrics().stringWidth(brand) / 2, 23);
        g.setFont(OverlayTheme.font(25, true)); String product = "SyreLor"; int x = center - g.getFontMetrics().stringWidth(product) / 2;
        // The gradient spans 142 px from the text's left edge, using the same stops and colours as
        // OverlayTheme.gradient.
        g.setPaint(new LinearGradientPaint(x, 0f, x + 142, 0f, new float[]{0f, .35f, .7f, 1f}, new Color[]{OverlayTheme.CYAN, OverlayTheme.BLUE, OverlayTheme.VIOLET, OverlayTheme.MAGENTA}));
        g.drawString(product, x, 52); g.dispose();
    }
}
