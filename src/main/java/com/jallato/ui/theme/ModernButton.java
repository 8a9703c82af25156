/*
 * Draws a JButton itself: it turns off Swing's own fill and border and paints a rounded shape
 * whose colour comes from its Style and the current Theme. A mouse listener keeps hover and press
 * flags and repaints on each change. paintComponent reads those flags to pick the fill, draws the
 * shape, then hands the same Graphics to JButton so the label is drawn on top. The button
 * registers with ThemeManager when it is built, so a theme change resets its text colour and
 * repaints it.
 */
package com.jallato.ui.theme;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Rounded, themed button with a soft hover effect.
 */
public class ModernButton extends JButton implements ThemeManager.Listener {

    public enum Style { PRIMARY, SECONDARY, DANGER, GHOST }

    private Style style;
    /**
     * Set while the pointer is over the button; paintComponent uses it to lighten the fill.
     */
    private boolean hover = false;
    /**
     * Set between mouse press and release; it takes precedence over hover when the fill is chosen.
     */
    private boolean pressedDown = false;

    public ModernButton(String text, Style style) {
        super(text);
        this.style = style;
        setFont(getFont().deriveFont(Font.BOLD, 13f));
        setFocusPainted(false);
        // With the content area, border and opacity turned off, only the rounded shape from
        // paintComponent shows behind the text.
        setContentAreaFilled(false);
        setBorderPainted(false);
        setOpaque(false);
        setHorizontalAlignment(SwingConstants.CENTER);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setMargin(new Insets(8, 16, 8, 16));

        addMouseListener(new MouseAdapter() {
            @Override public void mouseEntered(MouseEvent e) { hover = true; repaint(); }
            @Override public void mouseExited(MouseEvent e)  { hover = false; repaint(); }
            @Override public void mousePressed(MouseEvent e) { pressedDown = true; repaint(); }
            @Override public void mouseReleased(MouseEvent e){ pressedDown = false; repaint(); }
        });

        // Registration ties this button to theme changes through onThemeChanged.
        ThemeManager.addListener(this);
        applyColors();
    }

    public void setStyle(Style style) {
        this.style = style;
        applyColors();
        repaint();
    }

    private void applyColors() {
        Theme t = ThemeManager.current();
        setForeground(textColor(t));
    }

    private Color baseColor(Theme t) {
        // A null style would throw here, because a switch on an enum dereferences it; SECONDARY
        // and any other value fall through to panelBackgroundAlt.
        switch (style) {
            case PRIMARY:    return t.accent;
            case DANGER:     return t.error;
            case GHOST:      return t.panelBackground;
            case SECONDARY:
            default:         return t.panelBackgroundAlt;
        }
    }

    private Color textColor(Theme t) {
        if (style == Style.PRIMARY || style == Style.DANGER) {
            return t.textOnAccent;
        }
        return t.textPrimary;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Theme t = ThemeManager.current();
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        Color base = baseColor(t);
        Color fill = base;
        // The order is disabled, then pressed, then hover: a disabled button shows a 50% blend
        // toward the panel background whatever the mouse state.
        if (!isEnabled()) {
            fill = mix(base, t.panelBackground, 0.5);
        } else if (pressedDown) {
            fill = darken(base, 0.12f);
        } else if (hover) {
            fill = lighten(base, 0.08f);
        }

        // The corner arc is capped at the component height, so a button shorter than 18 pixels
        // still gets a valid rounded shape.
        int arc = Math.min(18, getHeight());
        g2.setColor(fill);
        // Width and height minus one keep the outline drawn below inside the component bounds.
        g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);

        // Only GHOST and SECONDARY get an outline, because their fills sit close to the panel
        // background.
        if (style == Style.GHOST || style == Style.SECONDARY) {
            g2.setColor(t.border);
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
        }
        // Disposes the copy made by create(); the original g stays untouched for
        // super.paintComponent.
        g2.dispose();

        // Disabled text is blended 40% toward the fill so it reads as greyed out against the same
        // background.
        setForeground(isEnabled() ? textColor(t) : mix(textColor(t), fill, 0.4));
        super.paintComponent(g);
    }

    private static Color lighten(Color c, float amount) {
        return mix(c, Color.WHITE, amount);
    }

    private static Color darken(Color c, float amount) {
        return mix(c, Color.BLACK, amount);
    }

    /**
     * Blends each channel linearly and truncates it, e.g. the light accent (83,92,242) lightened
     * by 0.08 gives (96,105,243); clamp only matters for ratios outside 0 to 1.
     */
    private static Color mix(Color a, Color b, double ratio) {
        int r = (int) (a.getRed()   * (1 - ratio) + b.getRed()   * ratio);
        int g = (int) (a.getGreen() * (1 - ratio) + b.getGreen() * ratio);
        int bl = (int)(a.getBlue()  * (1 - ratio) + b.getBlue()  * ratio);
        return new Color(clamp(r), clamp(g), clamp(bl));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Runs applyColors before the repaint so the next paint starts from the new theme's text
        // colour.
        applyColors();
        repaint();
    }
}
