/*
 * Captures the text a Printable draws while still rendering everything onto an in-memory RGB
 * image. Only the two drawString overloads that take a plain String append to the public text
 * list, and they append before drawing. Every other Graphics2D call, including the
 * AttributedCharacterIterator and GlyphVector drawing calls, is forwarded unchanged to the image's
 * graphics. All state (font, color, transform, clip, hints) therefore lives in that one inner
 * graphics, and the getters report it from there.
 */
package mdb.print;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Graphics of a page image that keeps every string drawn on it, in drawing order, so a test can
 * read what a Printable printed without a printer.
 */
class TextGraphics extends Graphics2D {

	/**
	 * Grows by one entry per String drawString call, in call order, with duplicates and empty
	 * strings kept. Nothing here clears it, so one instance accumulates every page drawn on it.
	 */
	final List<String> text = new ArrayList<String>();
	/**
	 * Owns all rendering state; the wrapper holds none of its own, so a setFont or translate here
	 * is what later draws and getters see.
	 */
	private final Graphics2D g;

	TextGraphics(int width, int height) {
		// BufferedImage rejects a width or height of zero or less with IllegalArgumentException,
		// so the page size passed in must be positive.
		g = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics();
	}

	/**
	 * The string is recorded whether or not it falls inside the clip or the image bounds, so a
	 * test sees text that would be cut off on paper.
	 */
	public void drawString(String str, int x, int y) { text.add(str); g.drawString(str, x, y); }
	/**
	 * Same capture as the int overload; fractional positions reach the image unchanged.
	 */
	public void drawString(String str, float x, float y) { text.add(str); g.drawString(str, x, y); }

	/**
	 * Returns a copy of the inner graphics, not a TextGraphics, so strings drawn through the copy
	 * reach the image but are not added to text.
	 */
	public Graphics create() { return g.create(); }
	public void translate(int x, int y) { g.translate(x, y); }
	public Color getColor() { return g.getColor(); }
	public void setColor(Color c) { g.setColor(c); }
	public void setPaintMode() { g.setPaintMode(); }
	public void setXORMode(Color c) { g.setXORMode(c); }
	public Font getFont() { return g.getFont(); }
	public void setFont(Font font) { g.setFont(font); }
	public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
	public Rectangle getClipBounds() { return g.getClipBounds(); }
	public void clipRect(int x, int y, int width, int height) { g.clipRect(x, y, width, height); }
	public void setClip(int x, int y, int width, int height) { g.setClip(x, y, width, height); }
	public Shape getClip() { return g.getClip(); }
	public void setClip(Shape clip) { g.setClip(clip); }
	public void copyArea(int x, int y, int width, int height, int dx, int dy) { g.copyArea(x, y, width, height, dx, dy); }
	public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
	public void fillRect(int x, int y, int width, int height) { g.fillRect(x, y, width, height); }
	public void clearRect(int x, int y, int width, int height) { g.clearRect(x, y, width, height); }
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
	public void drawOval(int x, int y, int width, int height) { g.drawOval(x, y, width, height); }
	public void fillOval(int x, int y, int width, int height) { g.fillOval(x, y, width, height); }
	public void drawArc(int x, int y, int w, int h, int start, int arc) { g.drawArc(x, y, w, h, start, arc); }
	public void fillArc(int x, int y, int w, int h, int start, int arc) { g.fillArc(x, y, w, h, start, arc); }
	public void drawPolyline(int[] xs, int[] ys, int n) { g.drawPolyline(xs, ys, n); }
	public void drawPolygon(int[] xs, int[] ys, int n) { g.drawPolygon(xs, ys, n); }
	public void fillPolygon(int[] xs, int[] ys, int n) { g.fillPolygon(xs, ys, n); }
	/**
	 * Styled text drawn through an AttributedCharacterIterator is rendered but never recorded.
	 */
	public void drawString(AttributedCharacterIterator it, int x, int y) { g.drawString(it, x, y); }
	public void drawString(AttributedCharacterIterator it, float x, float y) { g.drawString(it, x, y); }
	public boolean drawImage(Image img, int x, int y, ImageObserver o) { return g.drawImage(img, x, y, o); }
	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver o) { return g.drawImage(img, x, y, w, h, o); }
	public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver o) { return g.drawImage(img, x, y, bg, o); }
	public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver o) { return g.drawImage(img, x, y, w, h, bg, o); }
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver o) {
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, o);
	}
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver o) {
		return g.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bg, o);
	}
	/**
	 * Disposing releases the inner graphics; the text list stays readable afterwards.
	 */
	public void dispose() { g.dispose(); }
	public void draw(Shape s) { g.draw(s); }
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver o) { return g.drawImage(img, xform, o); }
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { g.drawImage(img, op, x, y); }
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) { g.drawRenderedImage(img, xform); }
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) { g.drawRenderableImage(img, xform); }
	/**
	 * Glyph vectors carry no String, so text drawn this way is absent from the list.
	 */
	public void drawGlyphVector(GlyphVector gv, float x, float y) { g.drawGlyphVector(gv, x, y); }
	public void fill(Shape s) { g.fill(s); }
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return g.hit(rect, s, onStroke); }
	public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
	public void setComposite(Composite comp) { g.setComposite(comp); }
	public void setPaint(Paint paint) { g.setPaint(paint); }
	public void setStroke(Stroke s) { g.setStroke(s); }
	public void setRenderingHint(RenderingHints.Key key, Object value) { g.setRenderingHint(key, value); }
	public Object getRenderingHint(RenderingHints.Key key) { return g.getRenderingHint(key); }
	public void setRenderingHints(Map<?, ?> hints) { g.setRenderingHints(hints); }
	public void addRenderingHints(Map<?, ?> hints) { g.addRenderingHints(hints); }
	public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
	public void translate(double tx, double ty) { g.translate(tx, ty); }
	public void rotate(double theta) { g.rotate(theta); }
	public void rotate(double theta, double x, double y) { g.rotate(theta, x, y); }
	public void scale(double sx, double sy) { g.scale(sx, sy); }
	public void shear(double shx, double shy) { g.shear(shx, shy); }
	public void transform(AffineTransform tx) { g.transform(tx); }
	public void setTransform(AffineTransform tx) { g.setTransform(tx); }
	/**
	 * Reflects every translate, rotate, scale and shear made above, since they all change the
	 * inner graphics.
	 */
	public AffineTransform getTransform() { return g.getTransform(); }
	public Paint getPaint() { return g.getPaint(); }
	public Composite getComposite() { return g.getComposite(); }
	public void setBackground(Color color) { g.setBackground(color); }
	public Color getBackground() { return g.getBackground(); }
	public Stroke getStroke() { return g.getStroke(); }
	public void clip(Shape s) { g.clip(s); }
	public FontRenderContext getFontRenderContext() { return g.getFontRenderContext(); }
}
