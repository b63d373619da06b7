/*
 * Shows a modal list of a DataTable's columns or rows and, on Select, marks the chosen ones in the
 * table. The constructor fills the list and records where entries were left out: the skipped key
 * column in keyIndex, and the id entry at position 0 when showAll is set. onSelect uses that
 * record to turn list positions back into column or row numbers. Select, Cancel and the window's
 * close box are routed through two anonymous listeners to onSelect, dismiss and hideAndDispose.
 * addNotify shifts the fixed-pixel layout by the window insets once, and setVisible centres the
 * dialog on its parent each time it is shown.
 */
import java.awt.Button;
import java.awt.Color;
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
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class AttributeSelectDialog extends JDialog 
{
	private DataTable data;
	/**
	 * True lists columns and false lists rows; it decides both how the list is filled and how
	 * onSelect applies the selection.
	 */
	private boolean attributeMode;
	/**
	 * Set by the first addNotify so the inset adjustment is applied only once even if the peer is
	 * created again.
	 */
	private boolean laidOut = false;
	/**
	 * Index of a selected column that was skipped from the list, or -1 if none; with several
	 * selected columns the last one found is kept. onSelect moves list positions at or past it up
	 * by one.
	 */
	private int keyIndex = -1;
	/**
	 * When true, categorical columns are not listed and onSelect resolves entries by name instead
	 * of by position.
	 */
	private boolean excludeSelected;
	/**
	 * When true, the table's id name is inserted as the first entry, so every column entry moves
	 * down one place.
	 */
	private boolean showAll;
	private boolean showValues;
	Button selectButton = new Button();
	Button cancelButton = new Button();
	Label titleLabel = new Label();
	Label messageLabel = new Label();
	List list;

	public AttributeSelectDialog(DataTable data, JDialog parent, boolean attributeMode, boolean singleSelect, boolean excludeSelected, boolean showAll, boolean showValues, String title, String titleText, String messageText) 
	{
		super(parent, true);
		this.data = data;
		this.attributeMode = attributeMode;
		this.excludeSelected = excludeSelected;
		this.showValues = showValues;
		this.showAll = showAll;
		getContentPane().setLayout(null);
		setSize(337, 214);
		setVisible(false);
		setTitle(title);
		setBackground(new Color(0, 0, 50));

		if (this.attributeMode) 
		{
			// The visible row count equals the number of candidate entries; multiple selection is
			// allowed unless singleSelect is set.
			list = new List(data.getColumnCount(), !singleSelect);
		} 
		else 
		{
			list = new List(data.getRowCount(), !singleSelect);
		}

		selectButton.setLabel(" Select");
		getContentPane().add(selectButton);
		selectButton.setFont(new Font("Dialog", Font.BOLD, 12));
		selectButton.setBounds(60, 168, 79, 22);
		cancelButton.setLabel(" Cancel");
		getContentPane().add(cancelButton);
		cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
		cancelButton.setBounds(180, 168, 79, 22);
		titleLabel.setAlignment(Label.CENTER);
		getContentPane().add(titleLabel);
		messageLabel.setAlignment(Label.CENTER);
		getContentPane().add(messageLabel);
		getContentPane().add(list);
		list.setBounds(84, 72, 157, 74);
		messageLabel.setBounds(10, 41, 315, 24);
		messageLabel.setText(messageText);

		if (this.attributeMode) 
		{
			for (int i = 0; i < data.getColumnCount(); i++) 
			{
				// Categorical columns are left out when excludeSelected is set. The selected column
				// is never listed; its position is kept in keyIndex.
				if (!this.excludeSelected || !data.isColumnCategorical(i)) 
				{
					if (!data.isColumnSelected(i)) 
					{
						// With showValues, a non-empty series name is appended in parentheses; an
						// empty one leaves the bare label, so no empty parentheses appear.
						if (!this.showValues) 
						{
							list.add(data.getColumnLabelOrNull(i), i);
						} 
						else if (data.getColumnSeriesName(i).equals("")) 
						{
							list.add(data.getColumnLabelOrNull(i), i);
						} 
						else 
						{
							list.add(data.getColumnLabelOrNull(i) + "   (" + data.getColumnSeriesName(i) + ")", i);
						}
					} 
					else 
					{
						keyIndex = i;
					}
				}
			}

			if (this.showAll) 
			{
				// Inserting at index 0 pushes every column entry down one place, which onSelect
				// undoes with k - 1.
				list.add(data.getIdName(), 0);
			}

			if (singleSelect) 
			{
				titleLabel.setBounds(19, 24, 288, 24);

				// The default prompt is set only when no titleText is given; a non-empty titleText
				// replaces it further down with wider bounds.
				if (titleText.length() == 0) 
				{
					titleLabel.setText("Select an attribute from the list");
				}
			} 
			else 
			{
				// Only the window title falls back here; the title label stays empty unless
				// titleText is given.
				if (title.length() == 0) 
				{
					setTitle("Select attributes");
				}
				
				titleLabel.setBounds(19, 24, 288, 24);
			}
		} 
		
		else 
		{
			if (!this.showValues) 
			{
				for (int i = 0; i < data.getRowCount(); i++) 
				{
					// Rows are added in table order with none skipped, so list position equals row
					// index, which onSelect passes straight to flagRow.
					list.add(data.getRowKey(i), i);
				}
			} 
			else 
			{
				for (int i = 0; i < data.getRowCount(); i++) 
				{
					String s;
					
					if ((s = data.getRowGroupName(i)).equals("")) 
					{
						list.add(data.getRowKey(i), i);
					} 
					else 
					{
						list.add(data.getRowKey(i) + "   (" + s + ")", i);
					}
				}
			}

			// In object mode the window title passed in is always replaced.
			if (singleSelect) 
			{
				setTitle("Select an object");
				titleLabel.setBounds(19, 24, 288, 24);
			} 
			else 
			{
				setTitle("Select objects");
				titleLabel.setBounds(19, 24, 288, 24);
			}
		}

		if (titleText.length() != 0) 
		{
			titleLabel.setBounds(10, 20, 315, 24);
			titleLabel.setText(titleText);
		}

		// A single candidate is preselected so Select works without a click.
		if (list.getItemCount() == 1) 
		{
			list.select(0);
		}

		addWindowListener(new WindowAdapter() 
		{
			private final AttributeSelectDialog owner;

			{
				owner = AttributeSelectDialog.this;
			}

			public final void windowClosing(WindowEvent event) 
			{
				// Only closing events from this dialog itself are handled.
				if (event.getSource() == owner) 
					owner.onWindowClosing(event);
			}
		});
		
		ActionListener listener = new ActionListener() 
		{
			private final AttributeSelectDialog owner;

			{
				owner = AttributeSelectDialog.this;
			}

			public final void actionPerformed(ActionEvent event) 
			{
				Object source;
				
				if ((source = event.getSource()) == owner.selectButton) 
				{
					owner.onSelect(event);
				} 
				else if (source == owner.cancelButton) 
				{
					owner.onCancel(event);
				}
			}
		};
		
		cancelButton.addActionListener(listener);
		selectButton.addActionListener(listener);
	}

	public final void addNotify() 
	{
		// The size is read before the peer exists, so it is the content size set in the
		// constructor; the insets are known only after super.addNotify. Example: 337 x 214 with
		// left, right, top and bottom insets of 4, 4, 23 and 4 becomes 345 x 241, and each child
		// moves by (4, 23).
		Dimension dimension = getSize();
		super.addNotify();

		if (laidOut) 
		{
			return;
		}

		setSize(getInsets().left + getInsets().right + dimension.width, getInsets().top + getInsets().bottom + dimension.height);
		Component components[] = getComponents();
		
		for (int i = 0; i < components.length; i++) 
		{
			Point point;
			
			(point = components[i].getLocation()).translate(getInsets().left, getInsets().top);
			components[i].setLocation(point);
		}
		
		laidOut = true;
	}

	public final void setVisible(boolean flag) 
	{
		if (flag) 
		{
			// Centres on the parent: a 400-pixel-wide parent at x 100 and a 337-wide dialog give x
			// = 100 + 31 = 131.
			Rectangle parentBounds = getParent().getBounds();
			Rectangle bounds = getBounds();
			setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);
		}
		
		super.setVisible(flag);
	}

	final void onSelect(ActionEvent event) 
	{
		int i = 0;
		int selected[];

		// With nothing selected the dialog stays open after the message.
		if ((i = (selected = list.getSelectedIndexes()).length) == 0) 
		{
			if (attributeMode) 
			{
				JOptionPane.showMessageDialog(this, "You must select some attribute from this list.", "", JOptionPane.INFORMATION_MESSAGE);
			} 
			else 
			{
				JOptionPane.showMessageDialog(this, "You must select some object from this list.", "", JOptionPane.INFORMATION_MESSAGE);
			}
		} 
		else 
		{
			setVisible(false);
			
			if (attributeMode) 
			{
				if (!excludeSelected) 
				{
					for (int j = 0; j < i; j++) 
					{
						int k = selected[j];
						
						// Maps list positions back to columns. With key column 2 left out,
						// position 2 means column 3. With the id entry first, position 0 only
						// selects the id, and position k means column k - 1.
						if (keyIndex != -1 && !(showAll && k == 0)) 
						{
							if (showAll) 
								k--; 
							if (k < keyIndex) 
								data.selectColumn(k); 
							else 
								data.selectColumn(k + 1);
						} 
						else if (showAll) 
						{
							if (k > 0) 
								data.selectColumn(k - 1); 
							else 
								data.selectId();
						} 
						else 
						{
							data.selectColumn(k);
						}
					}
				} 
				else 
				{
					for (int j = 0; j < i; j++) 
					{
						// The entry's text up to the first whitespace is taken as the column name,
						// which drops the series suffix added with showValues.
						StringTokenizer stringtokenizer = new StringTokenizer(list.getItem(selected[j]));
						data.selectColumnByName(stringtokenizer.nextToken());
					}
				}
			} 
			
			else 
			{
				// List positions are row indexes here, so each is flagged directly before the
				// dialog is disposed.
				for (int k = 0; k < i; k++) 
				{
					data.flagRow(selected[k]);
				}
				
				dismiss(event);
			}
		}
	}

	final void onCancel(ActionEvent event) 
	{
		dismiss(event);
	}

	final void dismiss(ActionEvent event) {
		try 
		{
			// Any exception from dispose is ignored and does not reach the button handler.
			dispose();
		} 
		catch (Exception exception) 
		{
		}
	}

	final void onWindowClosing(WindowEvent event) 
	{
		hideAndDispose(event);
	}

	final void hideAndDispose(WindowEvent event) 
	{
		try 
		{
			// Hides before disposing, whereas dismiss only disposes.
			setVisible(false);
			dispose();
		} 
		catch (Exception exception) 
		{
		}
	}
}
