package com.jallato.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

/**
 * Petites icones dessinees en Java2D : soleil et lune du bouton de theme,
 * fleches des cases definition.
 */
public final class IconFactory {

    private IconFactory() { }

    /** Soleil : un disque entoure de huit rayons. */
    public static Icon sun(final Color color, final int size) {
        return new PaintedIcon(size) {
            @Override
            void paint(Graphics2D g2) {
                g2.setColor(color);
                double center = size / 2.0;
                double disc = size * 0.45;
                g2.fill(new Ellipse2D.Double(center - disc / 2, center - disc / 2, disc, disc));
                g2.setStroke(new BasicStroke(Math.max(1f, size / 10f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                double inner = size * 0.33;
                double outer = size * 0.47;
                for (int i = 0; i < 8; i++) {
                    double a = i * Math.PI / 4;
                    g2.drawLine((int) Math.round(center + Math.cos(a) * inner), (int) Math.round(center + Math.sin(a) * inner),
                            (int) Math.round(center + Math.cos(a) * outer), (int) Math.round(center + Math.sin(a) * outer));
                }
            }
        };
    }

    /** Lune : un disque dont on retire un disque decale vers le haut a droite. */
    public static Icon moon(final Color color, final int size) {
        return new PaintedIcon(size) {
            @Override
            void paint(Graphics2D g2) {
                g2.setColor(color);
                double d = size * 0.8;
                double m = size * 0.1;
                Area crescent = new Area(new Ellipse2D.Double(m, m, d, d));
                crescent.subtract(new Area(new Ellipse2D.Double(m + d * 0.35, m - d * 0.15, d, d)));
                g2.fill(crescent);
            }
        };
    }

    /**
     * Remplit un triangle dans le carre size x size en (x, y), pointe vers la
     * droite, ou vers le bas quand {@code down} est vrai.
     */
    public static void paintArrow(Graphics2D g2, int x, int y, int size, boolean down, Color color) {
        g2.setColor(color);
        if (down) {
            g2.fillPolygon(new int[]{x, x + size, x + size / 2}, new int[]{y, y, y + size}, 3);
        } else {
            g2.fillPolygon(new int[]{x, x, x + size}, new int[]{y, y + size, y + size / 2}, 3);
        }
    }

    /** Icone carree dessinee par {@link #paint}, en antialiasing. */
    private abstract static class PaintedIcon implements Icon {
        private final int size;

        PaintedIcon(int size) {
            this.size = size;
        }

        abstract void paint(Graphics2D g2);

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.translate(x, y);
            paint(g2);
            g2.dispose();
        }

        @Override
        public int getIconWidth() { return size; }

        @Override
        public int getIconHeight() { return size; }
    }
}
