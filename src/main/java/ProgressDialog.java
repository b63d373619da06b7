/*
 * Shows a modal progress bar that a Swing Timer refreshes from a ProgressMonitor every 250 ms
 * while another thread does the work. The bar's maximum is read once in the constructor, so the
 * monitor's maximum must be set before this dialog is built, as Clusterer does in its own
 * constructor. The timer closes the dialog at once on abort, and a few ticks after completion.
 */
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * A dialog to show the progress of an operation in a thread.
 */

public final class ProgressDialog extends JDialog 
{
	private JProgressBar progressBar;
	private Timer timer;
	private ProgressMonitor status;
	private JDialog dialog; 
	/**
	 * Counts timer ticks after completion; the dialog closes on the fifth such tick, about a
	 * second after completion is first seen.
	 */
	private int ticks = 0; 

	public ProgressDialog(JFrame frame, ProgressMonitor status, String title) 
	{
		super(frame, true);

		getContentPane().setLayout(null);
		setSize(400, 100);
		this.status = status;
		dialog = this;

		setTitle(title);

		progressBar = new JProgressBar(0, this.status.getMaximum());
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setBounds(20, 20, 350, 25);
		getContentPane().add(progressBar);
	
		timer = new Timer(250, new ActionListener() 
		{
			private final ProgressDialog owner;

			{
				owner = ProgressDialog.this;
			}

			public final void actionPerformed(ActionEvent event) 
			{
				if (owner.status.isAborted()) 
				{
					owner.timer.stop();
					owner.dialog.setVisible(false);
					owner.dialog.dispose();
				} 
				else 
				{
					owner.progressBar.setValue(owner.status.getProgress());

					if (owner.status.isComplete()) 
					{
						owner.progressBar.setValue(owner.status.getMaximum());

						if (owner.ticks > 3) 
						{
							owner.timer.stop();
							owner.dialog.setVisible(false);
							owner.dialog.dispose();
						} 
						else 
						{
							owner.ticks++;
						}
					}
				}
			}
		});
		
		// Started before the dialog is shown, so polling runs while the modal setVisible(true)
		// call blocks.
		timer.start();
	}

	public final void setVisible(boolean flag) 
	{
		if (flag) 
		{
			Rectangle parentBounds = getParent().getBounds();
			Dimension dimension = getSize();
			setLocation(parentBounds.x + (parentBounds.width - dimension.width) / 2, parentBounds.y + (parentBounds.height - dimension.height) / 2);
		}
		
		super.setVisible(flag);
	}
	
}
