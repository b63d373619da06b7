/*
 * Lets the user pick one or more columns of a DataTable from a multi-select list and delete them
 * after a YES/NO prompt. Each deletion removes the same index from the table, the ValueList and
 * the list, so list row i must keep standing for column i. The dialog closes itself once no
 * columns remain, and Exit or the window close also disposes it. Layout is absolute, with
 * addNotify shifting components once by the window insets.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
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
import java.beans.PropertyVetoException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class DeleteAttributesDialog extends JDialog {
	Button deleteButton = new Button();
	Button exitButton = new Button();
	Label instructionLabel = new Label();
	boolean laidOut = false;
	/**
	 * Row i shows column i's label, and deletions preserve this index match.
	 */
	List attributeList;
	private ImagePanel deleteIcon = new ImagePanel();
	private ImagePanel backIcon = new ImagePanel();
	private DataTable model;
	/**
	 * Kept index-aligned with the table's columns, so entry i is removed whenever column i is.
	 */
	private ValueList values;

	public DeleteAttributesDialog(DataTable dataTable, JDialog dialog,
			boolean modal, ValueList valuelist) {

		super(dialog, modal);
		model = dataTable;
		values = valuelist;
		getContentPane().setLayout(null);
		setSize(337, 214);
		setVisible(false);

		// If the image panel vetoes the image, an error is shown but the panel is still added.
		try {
			deleteIcon.setImage(getToolkit().getImage("images/delete.gif"));
		} catch (PropertyVetoException e) {

			JOptionPane.showMessageDialog(this, "Must exist images/delete.gif.",
					"", JOptionPane.ERROR_MESSAGE);
		}

		getContentPane().add(deleteIcon);
		deleteIcon.setBounds(220, 72, 100, 74);

		try {
			backIcon.setImage(getToolkit().getImage("images/back.gif"));
		} catch (PropertyVetoException e2) {
			JOptionPane.showMessageDialog(this,
					"Must exist images/delete.gif.", "",
					JOptionPane.ERROR_MESSAGE);
		}

		getContentPane().add(backIcon);
		backIcon.setBounds(115, 72, 157, 74);

		// The visible row count is one less than the column count, and the true flag allows
		// multiple selection.
		attributeList = new List(model.getColumnCount() - 1, true);
		attributeList.setBounds(34, 72, 120, 74);

		setBackground(new Color(0, 0, 50));
		deleteButton.setLabel(" Delete");
		getContentPane().add(deleteButton);
		deleteButton.setFont(new Font("Dialog", Font.BOLD, 12));
		deleteButton.setBounds(70, 168, 79, 22);
		exitButton.setLabel(" Exit");
		getContentPane().add(exitButton);
		exitButton.setFont(new Font("Dialog", Font.BOLD, 12));
		exitButton.setBounds(200, 168, 79, 22);
		instructionLabel
				.setText("Select the attributes to be removed and click delete.");
		instructionLabel.setAlignment(Label.CENTER);
		getContentPane().add(instructionLabel);
		instructionLabel.setBounds(8, 24, 330, 24);
		getContentPane().add(attributeList);

		// Inserting at index i into a list that already has i entries appends, so list row i is
		// column i.
		for (int i = 0; i < model.getColumnCount(); i++) {
			attributeList.add(model.getColumnLabelOrNull(i), i);
		}

		setTitle("Delete attributes");

		addWindowListener(new WindowAdapter() {

			private final DeleteAttributesDialog dialog = DeleteAttributesDialog.this;

			public final void windowClosing(WindowEvent event) {
				if (event.getSource() == dialog)
					dialog.handleWindowClose(event);
			}
		});

		ActionListener al = new ActionListener() {

			private final DeleteAttributesDialog dialog = DeleteAttributesDialog.this;

			public final void actionPerformed(ActionEvent event) {
				Object object;
				if ((object = event.getSource()) == dialog.deleteButton) {
					dialog.deleteSelected(event);
				} else if (object == dialog.exitButton) {
					dialog.exit(event);
				}
			}
		};
		exitButton.addActionListener(al);
		deleteButton.addActionListener(al);
	}

	public final void addNotify() {
		// The size is captured before the peer is created, since insets are only available
		// afterwards. The dialog then grows by the insets once and children move by the top-left
		// inset.
		Dimension size = getSize();
		super.addNotify();

		if (laidOut) {
			return;
		}

		setSize(getInsets().left + getInsets().right + size.width,
				getInsets().top + getInsets().bottom + size.height);

		Component components[] = getComponents();

		for (int j = 0; j < components.length; j++) {
			Point point = components[j].getLocation();
			point.translate(getInsets().left, getInsets().top);
			components[j].setLocation(point);
		}

		laidOut = true;
	}

	final void deleteSelected(ActionEvent event) {
		int selected[];
		int length;
		// With nothing selected, the dialog only shows a hint and deletes nothing.
		if ((length = (selected = attributeList
				.getSelectedIndexes()).length) > 0) {
			Object[] options = { "YES", "NO" };
			int gpt;

			if (length == 1) {
				// Only the first option ("YES") equals YES_OPTION, and closing the prompt returns
				// -1.
				gpt = JOptionPane.showOptionDialog(null,
						"Delete the selected attribute?",
						"Delete attributes", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
						options[0]);
			} else {
				gpt = JOptionPane.showOptionDialog(null,
						"Delete the selected attributes?",
						"Delete attributes", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
						options[0]);
			}

			// Only YES deletes; NO or closing the prompt leaves the table, the ValueList and the
			// list unchanged.
			if (gpt == JOptionPane.YES_OPTION) {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				int i;

				// Walks the selection from last to first, so with the indexes in ascending order
				// each removal shifts only positions already handled. Selecting 1 and 3 removes 3
				// and then 1, whereas forward order would remove 1 and then what used to be column
				// 4.
				for (i = length - 1; i >= 0; i--) {
					model.removeColumn(selected[i]);
					values.removeAt(selected[i]);
					attributeList.remove(selected[i]);
				}

				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
			// Closes the dialog once every column has been deleted.
			if (attributeList.getItemCount() == 0) {
				closeDialog(event);
			}
		} else {
			JOptionPane.showMessageDialog(this,
					"You must select some attribute from this list.", "",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	final void exit(ActionEvent event) {
		closeDialog(event);
	}

	/**
	 * Hides and disposes the dialog, dropping any exception.
	 */
	final void closeDialog(ActionEvent event) {
		try {
			setVisible(false);
			dispose();
		} catch (Exception exception) {
			return;
		}
	}

	final void handleWindowClose(WindowEvent event) {
		disposeDialog(event);
	}

	/**
	 * The window close disposes the dialog without hiding it first, and any exception is dropped.
	 */
	final void disposeDialog(WindowEvent event) {
		try {
			dispose();
		} catch (Exception exception) {
			return;
		}
	}

	/**
	 * Centres the dialog on its owner when shown.
	 */
	public final void setVisible(boolean visible) {
		if (visible) {
			Rectangle parent = getParent().getBounds();
			Rectangle child = getBounds();

			setLocation(parent.x + (parent.width - child.width) / 2,
					parent.y + (parent.height - child.height) / 2);
		}
		super.setVisible(visible);
	}
}
