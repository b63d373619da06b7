import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The main window. It keeps the one DataTable that every loader fills in place and one shared
 * file chooser; each menu item creates the classes of one job and sets them going.
 */
public final class MainFrame extends JFrame {
	private static final String dataExtensions[] = { "dat", "dif", "bas" };

	private DataTable data;
	JFileChooser chooser = new JFileChooser();
	private JLabel status = new JLabel("", JLabel.CENTER);
	private String dataFileName = "";

	public MainFrame(DataTable dataTable) {
		super("BEAN");
		data = dataTable;
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(640, 480);
		getContentPane().add(status);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);
		addItem(fileMenu, "Open data file", new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				openData();
			}
		});
		addItem(fileMenu, "Edit data", new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				editData();
			}
		});
		fileMenu.addSeparator();
		addItem(fileMenu, "Exit", new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		showStatus();
	}

	private void addItem(JMenu menu, String label, ActionListener listener) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(listener);
		menu.add(item);
	}

	private void showStatus() {
		status.setText(dataFileName.length() == 0 ? "No data file" : dataFileName + ": "
				+ data.getRowCount() + " objects, " + data.getColumnCount() + " attributes");
	}

	private void warn(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shows the chooser with the given extensions; returns the chosen path or null.
	 */
	private String choose(String title, String extensions[], String description, boolean save) {
		chooser.setDialogTitle(title);
		chooser.resetChoosableFileFilters();
		chooser.addChoosableFileFilter(new ExtensionFileFilter(extensions, description));
		int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
	}

	/**
	 * Runs a job whose constructor has set the monitor's maximum, behind a modal progress dialog,
	 * and waits for its end.
	 */
	private void runJob(Thread job, ProgressMonitor monitor, String title) {
		ProgressDialog dialog = new ProgressDialog(this, monitor, title);
		job.start();
		dialog.setVisible(true);
		try {
			job.join();
		} catch (InterruptedException e) {
			return;
		}
	}

	final void openData() {
		ChoiceDialog header = new ChoiceDialog(this, true, "Open data file",
				"The first line holds the attribute names", "The first line holds data");
		header.setVisible(true);
		if (header.result == 0)
			return;
		String path = choose("Open data file", dataExtensions, "Data files", false);
		if (path == null)
			return;
		dataFileName = chooser.getSelectedFile().getName();
		try {
			ProgressMonitor monitor = new ProgressMonitor();
			DataFileReader reader = new DataFileReader(path, '?', header.result == 1, data, monitor);
			runJob(reader, monitor, "Loading...");
			if (reader.errorMessage.length() > 0) {
				data.reset();
				warn("Open data file", reader.errorMessage);
			}
		} catch (Exception e) {
			warn("Open data file", e.getMessage());
		}
		if (data.getRowCount() == 0)
			dataFileName = "";
		showStatus();
	}

	final void editData() {
		DataEditDialog dialog = new DataEditDialog(data, this, chooser);
		dialog.setSize(getWidth(), getHeight());
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		showStatus();
	}
}
