/*
 * Lets the user pick one or more groups of a DataTable from a multi-select list and remove them
 * after a YES/NO prompt. Each deletion removes the same index from the table and from the list, so
 * list row i must stay group i. The dialog disposes itself when the last group goes, and Exit or
 * the window close disposes it too. Components use absolute bounds that addNotify shifts once by
 * the window insets. The action listener reaches the private buttons through two static accessors.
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
import java.beans.PropertyVetoException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class DeleteClassesDialog extends JDialog {
	private Button deleteButton = new Button();
	private Button exitButton = new Button();
	private Label instructionLabel = new Label();
	boolean laidOut = false;
	/**
	 * Row i holds the name of group i, and every deletion removes matching indexes from this list
	 * and from the model.
	 */
	private List classList;
	private ImagePanel deleteIcon = new ImagePanel();
	private ImagePanel backIcon = new ImagePanel();
	private DataTable model;

	public DeleteClassesDialog(DataTable model, JDialog parent, boolean flag) {
		super(parent, flag);

		setTitle("Delete classes");
		this.model = model;
		getContentPane().setLayout(null);
		setSize(337, 214);
		setVisible(false);

		// If setImage vetoes, an error is shown but the panel is added anyway.
		try {
			deleteIcon.setImage(getToolkit().getImage("images/delete.gif"));
		} catch (PropertyVetoException e) {
			JOptionPane.showMessageDialog(this,
					"Must exist the file image/delete.gif.", "",
					JOptionPane.ERROR_MESSAGE);
		}

		getContentPane().add(deleteIcon);
		deleteIcon.setBounds(220, 72, 100, 74);

		try {
			backIcon.setImage(getToolkit().getImage("images/back.gif"));
		} catch (PropertyVetoException e1) {
			JOptionPane.showMessageDialog(this,
					"Must exist the file images/back.gif.", "",
					JOptionPane.ERROR_MESSAGE);
		}

		getContentPane().add(backIcon);
		backIcon.setBounds(115, 72, 157, 74);

		// Shows as many rows as there are groups and allows multiple selection.
		classList = new List(this.model.getGroupCount(), true);
		classList.setBounds(34, 72, 115, 74);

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
				.setText("Select the classes to be removed and click delete.");

		instructionLabel.setAlignment(Label.CENTER);
		getContentPane().add(instructionLabel);
		instructionLabel.setBounds(8, 24, 330, 24);
		getContentPane().add(classList);

		// Inserting at index i into a list of size i appends, which keeps row i equal to group i.
		for (int i = 0; i < this.model.getGroupCount(); i++) {
			classList.add(this.model.getGroupName(i), i);
		}

		addWindowListener(new WindowAdapter() {

			private final DeleteClassesDialog dialog = DeleteClassesDialog.this;

			public final void windowClosing(WindowEvent e) {
				Object source = e.getSource();
				if (source == dialog) {
					dialog.handleWindowClose(e);
				}
			}
		});

		ActionListener al = new ActionListener() {

			private final DeleteClassesDialog dialog = DeleteClassesDialog.this;

			public final void actionPerformed(ActionEvent event) {
				Object object;
				if ((object = event.getSource()) == DeleteClassesDialog
						.getDeleteButton(dialog)) {
					dialog.deleteSelected(event);
				} else if (object == DeleteClassesDialog.getExitButton(dialog)) {
					dialog.exit(event);
				}
			}
		};

		exitButton.addActionListener(al);
		deleteButton.addActionListener(al);
	}

	public final void addNotify() {
		// The size is captured before the peer exists. The insets, known only after
		// super.addNotify, are added once so the client area keeps its designed size, and children
		// move by the top-left inset.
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
		// An empty selection only shows a hint.
		if ((length = (selected = classList
				.getSelectedIndexes()).length) > 0) {

			Object[] options = { "YES", "NO" };
			int gpt;
			if (length == 1) {
				// The result is the index of the pressed option, so only 0 ("YES") deletes, and
				// closing the prompt returns -1.
				gpt = JOptionPane
						.showOptionDialog(null, "Delete the selected class?",
								"Delete classes", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
								options[0]);
			} else {
				gpt = JOptionPane.showOptionDialog(null,
						"Delete the selected classes?", "Delete classes", JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			}

			if (gpt == 0) {
				int i;

				// Removal runs from the last selected index back to the first, so with ascending
				// indexes each removal leaves the positions still to come unchanged. Selecting
				// groups 0 and 2 removes 2 and then 0.
				for (i = length - 1; i >= 0; i--) {
					model.removeGroup(selected[i]);
					classList.remove(selected[i]);
				}

				// Checked only after a confirmed deletion, the dialog disposes itself when no
				// groups remain.
				if (classList.getItemCount() == 0) {
					closeDialog(event);
				}
			}
		} else {
			JOptionPane.showMessageDialog(this,
					"You must select some classes from this list.", "",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	final void exit(ActionEvent event) {
		closeDialog(event);
	}

	/**
	 * Hides and then disposes the dialog, dropping any exception.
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
	 * The window close disposes the dialog directly, dropping any exception.
	 */
	final void disposeDialog(WindowEvent event) {
		try {
			dispose();
		} catch (Exception exception) {
			return;
		}
	}

	/**
	 * Centres the dialog on the owner dialog's bounds when shown.
	 */
	public final void setVisible(boolean flag) {
		if (flag) {
			Rectangle parentBounds = getParent().getBounds();
			Rectangle bounds = getBounds();

			setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2,
					parentBounds.y + (parentBounds.height - bounds.height) / 2);
		}
		super.setVisible(flag);
	}

	/**
	 * Gives the listener the private button so it can match the event source against it.
	 */
	static final Button getDeleteButton(DeleteClassesDialog deleteClassesDialog) {
		return deleteClassesDialog.deleteButton;
	}

	static final Button getExitButton(DeleteClassesDialog deleteClassesDialog) {
		return deleteClassesDialog.exitButton;
	}
}
