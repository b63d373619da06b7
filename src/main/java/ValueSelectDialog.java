/*
 * Shows a modal dialog whose multi-select AWT List holds every DataTable column that shares the
 * series name of the given column. indexes maps each list position back to that column's index.
 * Select requires at least one chosen item, hides the dialog, calls selectColumn for each chosen
 * column and disposes. Cancel disposes without selecting, and closing the window hides and
 * disposes. addNotify enlarges the window by its insets once, and setVisible centres the dialog on
 * its parent.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class ValueSelectDialog extends JDialog {

	private DataTable data;
	private boolean sized = false;
	/**
	 * Integer column indexes in list order; the List holds only labels, so this is what links a
	 * selection back to a column.
	 */
	private Vector indexes;
	
	private Button selectButton = new Button();
	private Button cancelButton = new Button();
	private Label titleLabel = new Label();
	private Label messageLabel = new Label();
	private List valueList;

	public ValueSelectDialog(DataTable data,JDialog parent, int attributeIndex, String title, String title2, String title3) {
		super(parent, true);
		this.data = data;
		getContentPane().setLayout(null);
		this.setSize(337,214);
		setVisible(false);
		setTitle(title);
		// The visible row count is the number of columns in the series, and true enables multiple
		// selection.
		valueList = new List(data.countColumnsForSeries(attributeIndex),true);
		selectButton.setLabel(" Select");
		getContentPane().add(selectButton);
		selectButton.setFont(new Font("Dialog", Font.BOLD, 12));
		selectButton.setBounds(60,168,79,22);
		cancelButton.setLabel(" Cancel");
		getContentPane().add(cancelButton);
		cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
		cancelButton.setBounds(180,168,79,22);
		titleLabel.setAlignment(Label.CENTER);
		getContentPane().add(titleLabel);
		messageLabel.setAlignment(Label.CENTER);
		getContentPane().add(messageLabel);
		getContentPane().add(valueList);
		valueList.setBounds(84,72,157,74);
		titleLabel.setBounds(10,24,288,24);
		messageLabel.setBounds(10,41,315,24);
		titleLabel.setText(title2);
		messageLabel.setText(title3);
		String seriesName = data.getSeriesName(attributeIndex);
		indexes = new Vector();
		for(int i=0; i<data.getColumnCount(); i++)
		{
			if(data.getColumnSeriesName(i).equals(seriesName))
			{
				// AWT List appends when the index is at or beyond its item count. i is never below
				// the count, so each label is appended and list positions stay aligned with
				// indexes. Matches at columns 1 and 3 give positions 0 and 1 and indexes [1,3].
				valueList.add(data.getColumnLabelOrNull(i),i);
				indexes.add(new Integer(i));
			}
		}

		addWindowListener(new WindowAdapter()
		{
			private final ValueSelectDialog dialog;
			{
				dialog = ValueSelectDialog.this;
			}

			public final void windowClosing(WindowEvent event)
			{
				if (event.getSource() == dialog)
					dialog.handleWindowClosing(event);
			}
		});
		ActionListener listener = new ActionListener()
		{
			private final ValueSelectDialog dialog;
			{
				dialog = ValueSelectDialog.this;
			}

			public final void actionPerformed(ActionEvent event)
			{
				Object source;
				if((source = event.getSource()) == dialog.selectButton)
				{
					dialog.confirmSelection(event);
					return;
				}
				if(source == dialog.cancelButton)
					dialog.cancel(event);
			}
		};

		cancelButton.addActionListener(listener);
		selectButton.addActionListener(listener);
	}

	public final void addNotify()
	{
		Dimension size = getSize();
		super.addNotify();
		if(sized)
			return;
		// Enlarges the window by the insets and shifts each direct child of the dialog by them,
		// only on the first call.
		setSize(getInsets().left + getInsets().right + size.width, getInsets().top + getInsets().bottom + size.height);
		Component components[] = getComponents();
		for(int i = 0; i < components.length; i++)
		{
			Point location;
			(location = components[i].getLocation()).translate(getInsets().left, getInsets().top);
			components[i].setLocation(location);
		}

		sized = true;
	}

	public final void setVisible(boolean flag)
	{
		if(flag)
		{
			Rectangle screenRect = getParent().getBounds();
			Rectangle frameRect = getBounds();
			// Centres on the parent using the dialog's current bounds.
			setLocation(screenRect.x + (screenRect.width - frameRect.width) / 2, screenRect.y + (screenRect.height - frameRect.height) / 2);
		}
		super.setVisible(flag);
	}

	final void confirmSelection(ActionEvent event)
	{
		int selectedIndices[], totalAttributes;
		// With nothing selected a message is shown and the dialog stays open.
		if((totalAttributes = (selectedIndices = valueList.getSelectedIndexes()).length) == 0)
		{
			JOptionPane.showMessageDialog(this, "You must select some attribute from this list.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		setVisible(false);
		// Walks the selection from last to first, mapping each list position through indexes.
		// Positions [0,1] with indexes [1,3] call selectColumn(3) and then selectColumn(1).
		for(int i = totalAttributes - 1; i >= 0; i--)
		{
			Integer index = (Integer)indexes.get(selectedIndices[i]);
			data.selectColumn(index.intValue());
		}
		closeDialog(event);
	}

	final void cancel(ActionEvent event)
	{
		closeDialog(event);
	}

	final void closeDialog(ActionEvent event)
	{
		try
		{
			dispose();
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}

	final void handleWindowClosing(WindowEvent event)
	{
		hideAndDispose(event);
	}

	/**
	 * Hides and then disposes, ignoring any exception from either call.
	 */
	final void hideAndDispose(WindowEvent event)
	{
		try
		{
			setVisible(false);
			dispose();
			return;
		}
		catch(Exception exception)
		{
			return;
		}
	}

}
