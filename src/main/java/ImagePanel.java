/*
 * Displays one image in one of four layouts chosen by displayMode. setImage first lets vetoable
 * listeners reject the new image, then flushes the old one. It blocks until the new image has
 * loaded, so paint and getPreferredSize read real dimensions, and only then repaints and tells the
 * property listeners.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;

public final class ImagePanel extends Component implements Serializable
{
	protected transient Image image;
	protected int displayMode;
	VetoableSupport vetoSupport = new VetoableSupport(this);
	NamedPropertyChangeSupport changeSupport = new NamedPropertyChangeSupport(this);

	public ImagePanel()
	{
		this.image = null;
		// Mode 1 has no case of its own in paint, so a new panel draws its image centered through
		// the default branch.
		this.displayMode = 1;
	}

	/*! vyvola obrazek nebo jej odstrani */
	public final void setImage(Image image)
	throws PropertyVetoException
	{
		Image oldImage = this.image;
		// A veto throws PropertyVetoException here, before anything is flushed or replaced, so the
		// previous image stays shown.
		vetoSupport.fireVetoableChange("image", oldImage, image);

		if (this.image != null)
		{
			this.image.flush();
			this.image = null;
		}
		this.image = image;
		if (image != null)
		{
			try
			{
				MediaTracker mediaTracker = new MediaTracker(this);
				mediaTracker.addImage(this.image, 0);
				// Blocks the calling thread until loading ends; an interrupt is swallowed, and the
				// image may then still be loading when repaint runs.
				mediaTracker.waitForID(0);
			}
			catch (InterruptedException ie) {}
		}
		repaint();
		changeSupport.firePropertyChange("image", oldImage, image);
	}


	public final void paint(Graphics g)
	{
		super.paint(g);
		Dimension d = getSize();
		if (image != null)
		{
			int imageWidth = image.getWidth(this);
			int imageHeight = image.getHeight(this);

			int columns;
			int rows;
			int offsetX;
			int offsetY;
			int i, k;

			switch (displayMode)
			{
			case 0:        // tiled

				// Tile counts round up, so the last row and column are clipped: a width of 250
				// with a 100-pixel image gives 2 plus 1 for the remainder, 3 columns.
				columns = d.width / imageWidth;
				if (d.width % imageWidth != 0) columns++;

				rows = d.height / imageHeight;
				if (d.height % imageHeight != 0) rows++;

				offsetX = 0;
				offsetY = 0;
				i = 0;

				while (i < rows)
				{
					k = 0;
					offsetX =0;
					while (k < columns)
					{
						g.drawImage(image,offsetX,offsetY,imageWidth,imageHeight,this);
						offsetX = offsetX + imageWidth;
						k++;
					}
					offsetY = offsetY + imageHeight;
					i++;
				}
				break;
			case 2:        // fitted
				g.drawImage(image,0,0,d.width,d.height,this);
				break;
			case 3:        // top-left, original size
				g.drawImage(image,0,0,this);
				break;
			default:        // centered
				// If the image is larger than the panel the offset goes negative and both sides
				// are cut evenly: panel width 100 and image width 140 give x = -20.
				g.drawImage(image,(d.width-imageWidth)/2,(d.height-imageHeight)/2,
					imageWidth,imageHeight,this);
				break;
			}
		}
		else
		{
			g.clearRect(0,0,d.width,d.height);
		}
	}

	public final Dimension getPreferredSize()
	{
		// The panel asks for exactly the image's size, and for a 10 by 10 placeholder when it has
		// no image.
		if (image != null)
			return new Dimension(image.getWidth(this),
						image.getHeight(this));
		else
			return new Dimension(10,10);
	}

	public final Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	public final void addPropertyChangeListener(PropertyChangeListener pcl)
	{
		changeSupport.addPropertyChangeListener(pcl);
	}

	public final void removePropertyChangeListener(PropertyChangeListener pcl)
	{
		changeSupport.removePropertyChangeListener(pcl);
	}

}
