/*
 * Shows a modal picker listing the distinct values of one DataTable column, with a blank entry
 * first. Accept stores the column label and the chosen value as a string. Cancel stores an empty
 * string and disposes the dialog. Closing the window stores an empty string and only hides the
 * dialog. The caller reads getValue after the modal dialog returns; it stays null until one of
 * those actions runs.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public final class AttributeValueDialog extends JDialog
{
	public AttributeValueDialog(JDialog dialog, DataTable table, int attributeIndex, String title)
	{
		super(dialog, true);

		this.table = table;
		// dialog points at this dialog itself, so getDialog makes it the parent of the warning
		// box.
		this.dialog = this;
		this.attributeIndex = attributeIndex;

		setTitle(title);
		setModal(true);
		getContentPane().setLayout(null);

		// With the null layout, every size and position is absolute; addNotify later grows the
		// window by its insets.
		setSize(300, 195);
		setVisible(false);

		attributeLabel.setHorizontalAlignment(JLabel.CENTER);
		attributeLabel.setText("Attribute: " + table.getColumnLabel(attributeIndex));

		getContentPane().add(attributeLabel);
		attributeLabel.setBounds(8, -5, 208, 15);

		acceptButton.setFont(new Font("Dialog", Font.BOLD, 12));
		cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));

		acceptButton.setLabel("Accept");
		getContentPane().add(acceptButton);
		acceptButton.setBounds(63, 102, 72, 22);

		cancelButton.setLabel("Cancel");
		getContentPane().add(cancelButton);
		cancelButton.setBounds(150, 102, 81, 22);

		valueLabel.setHorizontalAlignment(JLabel.CENTER);
		valueLabel.setText("Value:");
		getContentPane().add(valueLabel);
		valueLabel.setBounds(42, 12, 192, 36);
		
		getContentPane().add(valueChoice);
		valueChoice.setBounds(78, 48, 144, 20);
		
		java.util.Vector distValues;
		int l=(distValues=table.getDistinctValues(attributeIndex)).size();

		// The blank item is added first and so starts selected, which makes Accept refuse until a
		// real value is chosen.
		valueChoice.add("");
		for(int i=0; i<l; i ++)
		
			valueChoice.add((String)distValues.get(i));
		

		table.getColumn(attributeIndex);
		
		addWindowListener(new WindowAdapter()
				{
			
					private final AttributeValueDialog owner;

					public final void windowClosing(WindowEvent event)
					{
						if (event.getSource() == owner)
							owner.handleWindowClosing(event);

					}

					
					{
						owner = AttributeValueDialog.this;						
					}
				});

		ActionListener listener = new ActionListener()
			{
				private final AttributeValueDialog owner;

				public final void actionPerformed(ActionEvent event)
				{
					Object obj;
					// The selected item is read before the source is checked; the Cancel path
					// ignores it.
					String problem = owner.valueChoice.getItem(owner.valueChoice.getSelectedIndex());

					if ((obj = event.getSource()) == owner.cancelButton)
					{
						// An empty value tells the caller that nothing was chosen.
						storeValue(owner, "");
						owner.closeDialog(event);
						return;
					}

					if(problem.equals("")){
						
						JOptionPane.showMessageDialog(AttributeValueDialog.getDialog(owner),
								"     You must select some value.",
								"Biassing-Classification by rules",
								JOptionPane.INFORMATION_MESSAGE);
						return;
					}

					if (obj == owner.acceptButton)
					{
						// Builds a leading space, the column label and the value in braces. For
						// example, 'high' on column 'age' gives " age{high}".
						storeValue(owner, " " + getTable(owner).getColumnLabel(getAttributeIndex(owner))+"{"+problem+"}");
						owner.closeDialog(event);

					}

				}

				
				{
					owner = AttributeValueDialog.this;		
				}
			};

		acceptButton.addActionListener(listener);
		cancelButton.addActionListener(listener);

	}

	/**
	 * Once the peer exists and insets are known, this enlarges the window by the insets and shifts
	 * each content-pane child by the left and top insets.
	 */
	public final void addNotify()
	{
		Dimension dimension = getSize();
		super.addNotify();

		// laidOut stops a second addNotify from adding the insets again.
		if (laidOut)
			return;

		Insets insets = getInsets();

		setSize(insets.left + insets.right + dimension.width, insets.top + insets.bottom + dimension.height);
		Component components[] = getContentPane().getComponents();

		for (int i = 0; i < components.length; i++)
		{
			Point point = components[i].getLocation();

			point.translate(insets.left, insets.top);
			components[i].setLocation(point);

		}

		laidOut = true;

	}

	/**
	 * Unlike Cancel, closing from the title bar hides the dialog without disposing it.
	 */
	final void handleWindowClosing(WindowEvent event)
	{
		value = "";
		hideDialog(event);
	}

	final void hideDialog(WindowEvent event)
	{
		try
		{
			setVisible(false);
		}
		catch (Exception exception)
		{
			return;
		}
	}

	final void closeDialog(ActionEvent event)
	{
		try
		{
			dispose();
		}
		catch (Exception exception)
		{
			return;
		}
	}

	public final String getValue()
	{
		return value;
	}

	/**
	 * Centers on the parent before showing. For example, a 400x300 parent at (100,100) and this
	 * 300x195 dialog give (150,152).
	 */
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

	/**
	 * Assigns the string that getValue returns and also returns it.
	 */
	static final String storeValue(AttributeValueDialog dlg, String value)
	{
		return dlg.value = value;
	}

	static final JDialog getDialog(AttributeValueDialog dialog)
	{
		return dialog.dialog;
	}

	static final int getAttributeIndex(AttributeValueDialog dialog)
	{
		return dialog.attributeIndex;
	}

	static final DataTable getTable(AttributeValueDialog dialog)
	{
		return dialog.table;
	}

	Button acceptButton;
	Button cancelButton;
	JLabel attributeLabel;
	JLabel valueLabel;
	Choice valueChoice;
	boolean laidOut;
	private DataTable table;
	private int attributeIndex;
	private JDialog dialog;
	private String value;
	{
		acceptButton = new Button();
		cancelButton = new Button();
		attributeLabel = new JLabel();
		valueLabel = new JLabel();
		valueChoice = new Choice();
		laidOut = false;
	}
}
