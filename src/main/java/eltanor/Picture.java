package eltanor;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.ImageIcon;

import eltanor.layout.Metrics;

/**
 * <code>Picture</code> is a widget displaying an image loaded from the classpath.
 * <pre>
 * Picture pic = new Picture(getClass(), "logo.png");
 * pic.setSource("img/another-logo.png");
 * </pre>
 */
public class Picture extends Widget implements ImageObserver {

	private Image image;

	/**
	 * Creates an empty <code>Picture</code> without an image source set.
	 */
	public Picture() {	}

	/**
	 * Creates a <code>Picture</code> with the given classpath resource.
	 * @param img the resource name of the image to load
	 */
	public Picture(String img) {
		setSource(img);
	}

	/**
	 * Creates a <code>Picture</code> with the given resource, relative to the package of the given class.
	 * @param clazz the class whose package the resource name is relative to
	 * @param img the resource name of the image to load
	 */
	public Picture(Class<?> clazz, String img) {
		setSource(clazz, img);
	}

	/**
	 * Defines the classpath resource of the image displayed by this <code>Picture</code> widget.
	 * The image is loaded with ImageIcon, which waits until it is loaded or has failed.
	 * @param img the resource name of the image to use
	 */
	public void setSource(String img) {
		setSource(null, img);
	}

	private void setSource(Class<?> clazz, String img) {
		if (clazz != null) {
			String name = clazz.getName();
			// The name becomes relative to the class's package: class a.b.C with "x.png" gives
			// "a/b/x.png". It is still looked up through the class loader of Picture.
			img = name.substring(0, name.lastIndexOf('.')).replace('.', '/') + '/' + img;
		}
		URL url = getClass().getClassLoader().getResource(img);
		// A missing resource throws with the resource name as the message.
		if (url == null) {
			throw new IllegalArgumentException(img);
		}
		image = new ImageIcon(url).getImage();
	}

	public Metrics getPreferredSize(int preferredWidth) {
		// The preferred size is the image size, whatever preferredWidth is, and nothing without one.
		return image != null ? new Metrics(image.getWidth(this), image.getHeight(this)) : new Metrics(0, 0);
	}

	protected Widget getWidgetAt(int x, int y) {
		return null;
	}

	protected void paint(Graphics2D d) {
		d.drawImage(image, 0, 0, this);
	}

	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
		// Repaints once the image is complete or a new animation frame arrives. Returning true
		// keeps the updates coming.
		if ((flags & ImageObserver.ALLBITS) > 0 || (flags & ImageObserver.FRAMEBITS) > 0) {
			repaint();
		}
		return true;
	}
}
