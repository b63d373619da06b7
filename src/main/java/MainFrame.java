/*
 * The program's main window: each menu item gathers its options through modal dialogs and the
 * shared file chooser, then either changes the shared DataTable in place or starts a worker thread
 * behind a progress dialog. The rules list, the last clustering's tree, and the names of the
 * loaded data and partition files are kept here between menu actions. A clustering must succeed
 * before the dendrogram-cut and partition reports can run, and opening another data file drops
 * that clustering. Chart reports need groups and classes loaded first, and the rule and
 * clustering-of-classes jobs need the rules to pass their check.
 */
import java.io.IOException;
import java.util.Vector;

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
	/**
	 * File filter for opening, saving, exporting and writing differences of data files.
	 */
	private static final String dataExtensions[] = { "dat", "dif", "bas" };
	private static final String texExtensions[] = { "tex" };
	/**
	 * The count every chart Setting is given before its options dialog is shown.
	 */
	private static final int Y_TICKS = 5;

	/**
	 * The one table passed to the constructor; it is never replaced, only refilled or edited in
	 * place.
	 */
	private DataTable data;
	/**
	 * Shared by every chooser dialog here. Methods read its selected file after choose() returns,
	 * so the name and parent folder of the last choice are still available.
	 */
	JFileChooser chooser = new JFileChooser();
	private JLabel status = new JLabel("", JLabel.CENTER);
	/**
	 * Empty means no data is loaded: showStatus tests its length, and openData clears it when the
	 * table ends up with no rows.
	 */
	private String dataFileName = "";
	/**
	 * Set only when a partition loads without an exception; decisionTree and rulesReport copy it
	 * into their Setting.
	 */
	private String partitionFileName = "";
	/**
	 * Starts as an empty list bound to the table; loadRules replaces the whole object.
	 */
	ConditionList rules;
	/**
	 * Null until a clustering job ends without an error message, and null again after each
	 * openData; askLabels refuses to continue while it is null.
	 */
	private Rule clusters[];

	public MainFrame(DataTable dataTable) {
		super("BEAN");
		data = dataTable;
		// Bound to the same table that every loader fills, so the rules see the current data.
		rules = new ConditionList(data);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(640, 480);
		getContentPane().add(status);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);
		JMenu menu = addMenu(menuBar, "File");
		addItem(menu, "Open data file", this::openData);
		addItem(menu, "Edit data", this::editData);
		addItem(menu, "Save data", this::saveData);
		addItem(menu, "Export (first object of each key)", this::exportData);
		addItem(menu, "Differences", this::writeDifferences);
		addItem(menu, "Fill missing values", this::fillMissingValues);
		menu.addSeparator();
		addItem(menu, "Load alternative names", this::loadAlternativeNames);
		addItem(menu, "Save alternative names", this::saveAlternativeNames);
		menu.addSeparator();
		addItem(menu, "Exit", () -> System.exit(0));
		menu = addMenu(menuBar, "Groups");
		addItem(menu, "Load groups", this::loadGroups);
		addItem(menu, "Save groups", this::saveGroups);
		addItem(menu, "Groups editor", this::editGroups);
		menu = addMenu(menuBar, "Classes");
		addItem(menu, "Load partition", this::loadPartition);
		addItem(menu, "Save partition", this::savePartition);
		addItem(menu, "Classes editor", this::editClasses);
		menu = addMenu(menuBar, "Rules");
		addItem(menu, "Load rules", this::loadRules);
		addItem(menu, "Save rules", this::saveRules);
		addItem(menu, "Rules editor", this::editRules);
		menu = addMenu(menuBar, "Reports");
		addItem(menu, "Clustering", this::clustering);
		addItem(menu, "Clustering of classes", this::clusteringOfClasses);
		addItem(menu, "Dendrogram with cut", this::dendrogramWithCut);
		addItem(menu, "Partition of the clustering", this::partitionOfClustering);
		menu.addSeparator();
		addItem(menu, "Chart of groups", this::chartOfGroups);
		addItem(menu, "Charts by class", this::chartsByClass);
		addItem(menu, "Charts of objects", this::chartsOfObjects);
		menu.addSeparator();
		addItem(menu, "Decision tree", this::decisionTree);
		addItem(menu, "Rules report", this::rulesReport);
		// With dataFileName still empty, this shows "No data file".
		showStatus();
	}

	private JMenu addMenu(JMenuBar menuBar, String title) {
		JMenu menu = new JMenu(title);
		menuBar.add(menu);
		return menu;
	}

	private void addItem(JMenu menu, String label, Runnable action) {
		JMenuItem item = new JMenuItem(label);
		// The listener ignores the event and only runs the action, so every menu method takes no
		// arguments.
		item.addActionListener(e -> action.run());
		menu.add(item);
	}

	/**
	 * The "classes" figure is the table's group count.
	 */
	private void showStatus() {
		status.setText(dataFileName.length() == 0 ? "No data file" : dataFileName + ": "
				+ data.getRowCount() + " objects, " + data.getColumnCount() + " attributes, "
				+ data.getGroupCount() + " classes");
	}

	private void warn(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);
	}

	private void inform(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows the chooser, with a filter when extensions are given; returns the chosen path or null.
	 */
	private String choose(String title, String extensions[], String description, boolean save) {
		// The filters are reset on each call so one job's extension filter does not carry over to
		// the next dialog.
		chooser.setDialogTitle(title);
		chooser.resetChoosableFileFilters();
		if (extensions != null)
			chooser.setFileFilter(new ExtensionFileFilter(extensions, description));
		int answer = save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
		// Any answer other than approve, such as cancel or a closed dialog, gives null.
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
	}

	/**
	 * Asks for a file to write and opens it; null when cancelled or when it cannot be created.
	 */
	private TextFileWriter createWriter(String title, String extensions[], String description) {
		// The chooser is always opened as a save dialog here.
		String path = choose(title, extensions, description, true);
		if (path == null)
			return null;
		try {
			return new TextFileWriter(path);
		} catch (IOException e) {
			warn(title, e.getMessage());
			return null;
		}
	}

	private void close(TextFileWriter writer, String title) {
		try {
			writer.close();
		} catch (IOException e) {
			warn(title, e.getMessage());
		}
	}

	/**
	 * What a save item writes into the file the user chooses.
	 */
	private interface Content {
		void writeTo(TextFileWriter writer) throws IOException;
	}

	/**
	 * Writes with no extension filter. The writer is closed even after a write error, and a close
	 * error is warned about separately, so one save can show two warnings.
	 */
	private void saveFile(String title, Content content) {
		TextFileWriter writer = createWriter(title, null, null);
		if (writer == null)
			return;
		try {
			content.writeTo(writer);
		} catch (IOException e) {
			warn(title, e.getMessage());
		}
		close(writer, title);
	}

	/**
	 * Null and empty both mean success, so callers can pass a job's error text unchecked.
	 */
	private void report(String title, String errorText) {
		if (errorText != null && errorText.length() > 0)
			warn(title, errorText);
	}

	/**
	 * Runs a job whose constructor has set the monitor's maximum, behind a modal progress dialog,
	 * and waits for its end.
	 */
	private void runJob(Thread job, ProgressMonitor monitor, String title) {
		// The dialog is built before the job starts, and the job starts before setVisible, because
		// showing a modal dialog blocks until it closes. The join then waits for the thread even
		// if the dialog closed early; on an interrupt the method returns without waiting further.
		ProgressDialog dialog = new ProgressDialog(this, monitor, title);
		job.start();
		dialog.setVisible(true);
		try {
			job.join();
		} catch (InterruptedException e) {
			return;
		}
	}

	/**
	 * Result 0 of a ChoiceDialog means cancelled, 1 the first choice and 2 the second. For
	 * example, picking "First line: attribute names" gives 1, so the reader receives true for its
	 * header flag.
	 */
	final void openData() {
		ChoiceDialog header = new ChoiceDialog(this, true, "Open data file",
				"First line: attribute names", "First line: data");
		header.setVisible(true);
		if (header.result == 0)
			return;
		String path = choose("Open data file", dataExtensions, "Data files", false);
		if (path == null)
			return;
		// The name is taken before loading; the row-count check below clears it when nothing was
		// loaded.
		dataFileName = chooser.getSelectedFile().getName();
		// The old clustering refers to rows of the previous data, so it is dropped before the new
		// file is read.
		clusters = null;
		try {
			ProgressMonitor monitor = new ProgressMonitor();
			DataFileReader reader = new DataFileReader(path, '?', header.result == 1, data, monitor);
			runJob(reader, monitor, "Loading...");
			// When the reader reports an error, the table is reset and the error is shown. The
			// row-count check below then empties the file name if no rows are left.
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

	final void saveData() {
		TextFileWriter writer = createWriter("Save data file", dataExtensions, "Data files");
		if (writer == null)
			return;
		ProgressMonitor monitor = new ProgressMonitor();
		DataMatrixSaver saver = new DataMatrixSaver(writer, data, monitor);
		runJob(saver, monitor, "Saving...");
		// Closing here is safe because runJob has joined the saver thread, so nothing writes after
		// the close.
		close(writer, "Save data file");
		report("Save data file", saver.getErrorMessage());
	}

	final void exportData() {
		TextFileWriter writer = createWriter("Export data file", dataExtensions, "Data files");
		if (writer == null)
			return;
		ProgressMonitor monitor = new ProgressMonitor();
		ExportFileWriter exporter = new ExportFileWriter(writer, data, monitor);
		runJob(exporter, monitor, "Exporting...");
		close(writer, "Export data file");
		report("Export data file", exporter.getErrorText());
	}

	final void writeDifferences() {
		// Differences are computed only when there is no categorical column. In the order dialog,
		// result 1 (Ascending) is passed as true to the writer.
		if (data.hasCategoricalColumn()) {
			warn("Differences", "All attributes must be numerical.");
			return;
		}
		ChoiceDialog order = new ChoiceDialog(this, true, "Differences", "Ascending", "Descending");
		order.setVisible(true);
		if (order.result == 0)
			return;
		TextFileWriter writer = createWriter("Save differences", dataExtensions, "Data files");
		if (writer == null)
			return;
		ProgressMonitor monitor = new ProgressMonitor();
		DiffFileWriter differences = new DiffFileWriter(writer, data, order.result == 1, monitor);
		runJob(differences, monitor, "Saving...");
		close(writer, "Save differences");
		report("Save differences", differences.getErrorText());
	}

	final void fillMissingValues() {
		if (!data.hasMissingValues()) {
			inform("Fill missing values", "There are no missing values.");
			return;
		}
		// The column means are computed first, and the fill runs after them.
		data.computeColumnMeans();
		data.fillMissingValues();
	}

	final void loadAlternativeNames() {
		String path = choose("Load alternative names", null, null, false);
		if (path == null)
			return;
		try {
			// The constructor does the whole load; there is nothing to keep.
			new ConfigReader(path, data);
		} catch (Exception e) {
			warn("Load alternative names", e.getMessage());
		}
	}

	final void saveAlternativeNames() {
		if (!data.hasAlternativeNames()) {
			inform("Save alternative names", "There are no alternative names.");
			return;
		}
		// The method reference serves as the Content, so saveFile handles choosing, writing and
		// closing.
		saveFile("Save alternative names", data::writeAlternativeNames);
	}

	/**
	 * Rebuilds the groups' attribute lists that the charts read, and tells of a group whose
	 * attributes are not all given values.
	 */
	private void checkGroups(String title) {
		int conflict = data.indexOfConflictingSeries();
		if (conflict >= 0)
			warn(title, "The group " + data.getSeriesName(conflict) + " has attributes without values.");
	}

	final void loadGroups() {
		String path = choose("Load groups", null, null, false);
		if (path == null)
			return;
		try {
			new InstanceFileLoader(path, data);
		} catch (Exception e) {
			warn("Load groups", e.getMessage());
		}
		// Runs even after a failed load, so a group with attributes that have no values is still
		// reported.
		checkGroups("Load groups");
	}

	final void saveGroups() {
		if (!data.hasSeries()) {
			inform("Save groups", "There are no groups.");
			return;
		}
		saveFile("Save groups", data::writeSeriesData);
	}

	/**
	 * An editor hub: one button a label. It only hides itself on a click, so it stays the owner of
	 * the dialogs its buttons open.
	 */
	private OptionDialog createHub(String title, String labels[]) {
		// Every button is a NamedFlag set to true, and the hub's window title is the same as its
		// title.
		Vector buttons = new Vector();
		for (int i = 0; i < labels.length; i++)
			buttons.add(new NamedFlag(labels[i], true));
		OptionDialog hub = new OptionDialog(this, title, buttons);
		hub.setWindowTitle(title);
		return hub;
	}

	/**
	 * Enables the hub's buttons that have something to act on, shows it and returns the clicked
	 * label, or "exit".
	 */
	private String ask(OptionDialog hub, boolean enabled[]) {
		// Button indexes are shifted by one, so enabled[0] drives button 1 and button 0 is never
		// touched here. For example, five flags set buttons 1 to 5.
		for (int i = 0; i < enabled.length; i++)
			hub.setButtonEnabled(i + 1, enabled[i]);
		hub.setVisible(true);
		// The hub reports the label that was clicked through toString.
		return hub.toString();
	}

	/**
	 * Picks one group (a series) with a SelectionDialog owned by the hub; -1 when cancelled.
	 */
	private int pickGroup(OptionDialog hub, String title) {
		SelectionDialog dialog = new SelectionDialog(data, hub, false, true, title, "", "");
		dialog.setVisible(true);
		// The choice is read back from the series flag, which is then cleared so the next pick
		// starts with nothing flagged.
		int index = data.indexOfFlaggedSeries();
		if (index >= 0)
			data.clearSeriesFlag(index);
		return index;
	}

	final void editGroups() {
		OptionDialog hub = createHub("Groups editor", new String[] { "Modify group",
				"Remove attributes", "Attribute values", "Delete groups", "Alternative names" });
		String choice;
		// The enable flags are worked out again on each pass, so the buttons follow what the last
		// action changed. Only "exit" ends the loop, and the final else branch handles
		// "Alternative names".
		while (!(choice = ask(hub, new boolean[] { data.hasSeries(), data.hasSeries(),
				data.hasSeries(), data.hasSeries(), data.getColumnCount() > 0 })).equals("exit")) {
			if (choice.equals("Modify group")) {
				int group = pickGroup(hub, "Modify group");
				if (group >= 0) {
					// The name is read before the editor opens. Afterwards, every column that
					// reports that earlier name is pointed again at this group's index, so the
					// group keeps its columns even if the edit renamed it.
					String name = data.getSeriesName(group);
					new RangeEditDialog(hub, true, data, data.getSeries(group), "Modify group").setVisible(true);
					for (int i = 0; i < data.getColumnCount(); i++)
						if (data.getColumnSeriesName(i).equals(name))
							data.setColumnSeries(i, group);
				}
			} else if (choice.equals("Remove attributes")) {
				int group = pickGroup(hub, "Remove attributes");
				if (group >= 0) {
					// The column selection is cleared before the dialog, so it starts empty, and
					// again afterwards, so no selection leaks into later dialogs.
					data.clearColumnSelection();
					new ValueSelectDialog(data, hub, group, "Remove attributes",
							"Select the attributes to be removed", "from the group.").setVisible(true);
					for (int i = 0; i < data.getColumnCount(); i++)
						if (data.isColumnSelected(i))
							data.setColumnSeries(i, -1);
					data.clearColumnSelection();
				}
			} else if (choice.equals("Attribute values")) {
				int group = pickGroup(hub, "Attribute values");
				if (group >= 0)
					new AttributeEditDialog(hub, data, group, "Attribute values").setVisible(true);
			} else if (choice.equals("Delete groups")) {
				new DeleteGroupsDialog(data, hub, true).setVisible(true);
			} else {
				new AlternativeNamesDialog(hub, data, "Alternative names").setVisible(true);
			}
			// Runs after every editor action, including a cancelled one.
			checkGroups("Groups editor");
		}
		hub.dispose();
	}

	final void loadPartition() {
		String path = choose("Load partition", null, null, false);
		if (path == null)
			return;
		try {
			new PartitionFileLoader(path, data);
			partitionFileName = chooser.getSelectedFile().getName();
		} catch (Exception e) {
			warn("Load partition", e.getMessage());
		}
		// Shown whether or not the load failed, because the load may have changed the class count.
		showStatus();
	}

	final void savePartition() {
		if (!data.hasGroups()) {
			inform("Save partition", "There are no classes.");
			return;
		}
		// A class without objects is only warned about; the save still goes ahead.
		int empty = data.findGroupWithoutRows();
		if (empty >= 0)
			warn("Save partition", "The class " + data.getGroupName(empty)
					+ " has no objects, so the file leaves it out.");
		saveFile("Save partition", data::writeGroups);
	}

	/**
	 * Picks one class with a SelectionDialog owned by the hub; -1 when cancelled.
	 */
	private int pickClass(OptionDialog hub, String title) {
		// Classes are deselected before the dialog and again after the index is read, so one pick
		// never affects the next.
		data.deselectAllGroups();
		new SelectionDialog(data, hub, true, true, title, "", "").setVisible(true);
		int index = data.indexOfSelectedGroup();
		data.deselectAllGroups();
		return index;
	}

	final void editClasses() {
		OptionDialog hub = createHub("Classes editor", new String[] { "Classes from attribute",
				"Rename class", "Move objects", "Delete classes" });
		String choice;
		// "Move objects" needs at least two classes: one to move from and one to move to.
		while (!(choice = ask(hub, new boolean[] { data.getColumnCount() > 0, data.hasGroups(),
				data.getGroupCount() > 1, data.hasGroups() })).equals("exit")) {
			if (choice.equals("Classes from attribute")) {
				data.clearColumnSelection();
				new AttributeSelectDialog(data, hub, true, true, false, false, false,
						"Classes from attribute", "Select one attribute", "").setVisible(true);
				int column = data.indexOfSelectedColumn();
				data.clearColumnSelection();
				if (column >= 0) {
					// Classes are assigned from the column first, and the rows are relinked to
					// their groups after that.
					data.assignGroupsFromColumn(column);
					data.relinkRowGroups();
				}
			} else if (choice.equals("Rename class")) {
				int group = pickClass(hub, "Rename class");
				if (group >= 0) {
					NameInputDialog name = new NameInputDialog(hub, true, "Rename class", "Name:");
					name.setVisible(true);
					// A null name means the input dialog was cancelled, and then the class keeps
					// its name.
					if (name.toString() != null)
						data.renameGroup(group, name.toString());
					name.dispose();
				}
			} else if (choice.equals("Move objects")) {
				int group = pickClass(hub, "Move objects");
				if (group >= 0) {
					data.unflagAllRows();
					new ObjectSelectionDialog(data, hub, group, "Move objects",
							"Select the objects to be moved", "").setVisible(true);
					// A target class is asked for only when at least one object was flagged. Each
					// pass moves the first flagged row and unflags it. For example, with rows 3
					// and 7 flagged, row 3 moves, then row 7, and the next search returns -1,
					// which ends the loop. A cancelled target of -1 skips the loop entirely.
					int target = data.indexOfFlaggedRow() >= 0 ? pickClass(hub, "Target class") : -1;
					for (int row; target >= 0 && (row = data.indexOfFlaggedRow()) >= 0;) {
						data.setRowGroup(row, target);
						data.unflagRow(row);
					}
					data.unflagAllRows();
				}
			} else {
				new DeleteClassesDialog(data, hub, true).setVisible(true);
				// Rows are relinked after classes are deleted, so that they refer to the remaining
				// classes.
				data.relinkRowGroups();
			}
		}
		hub.dispose();
		showStatus();
	}

	final void loadRules() {
		String path = choose("Load rules", null, null, false);
		if (path == null)
			return;
		try {
			// Rules are replaced only when parsing throws nothing; a parse error that the list
			// records is reported through firstError.
			rules = new FormatFileParser(path, data).getRules();
			report("Load rules", rules.firstError());
		} catch (Exception e) {
			warn("Load rules", e.getMessage());
		}
	}

	final void saveRules() {
		if (rules.size() == 0) {
			inform("Save rules", "There are no rules.");
			return;
		}
		saveFile("Save rules", rules::write);
	}

	/**
	 * Checks the rules and makes them ready for matching; false, after telling the user, when one
	 * is malformed.
	 */
	private boolean prepareRules(String title) {
		// An empty first error means every rule is well formed; only then are the rules reset.
		String error = rules.firstError();
		if (error.length() > 0) {
			warn(title, error);
			return false;
		}
		rules.resetAll();
		return true;
	}

	final void editRules() {
		OptionDialog hub = createHub("Rules editor", new String[] { "New rule", "Modify rule",
				"Delete rules", "Apply rules" });
		String choice;
		while (!(choice = ask(hub, new boolean[] { data.getColumnCount() > 0, rules.size() > 0,
				rules.size() > 0, rules.size() > 0 })).equals("exit")) {
			if (choice.equals("New rule")) {
				// A blank rule is appended, and the dialog edits it at the last index.
				rules.add("", "");
				new ConditionDialog(hub, "New rule", rules, rules.size() - 1, data).setVisible(true);
			} else if (choice.equals("Modify rule")) {
				new RuleSelectionDialog(rules, hub, "Modify rule", "Select the rule", "to be modified.",
						false).setVisible(true);
				int rule = rules.indexOfFlagged();
				if (rule >= 0) {
					// The flag is cleared so the next selection starts with nothing flagged.
					rules.setItemFlag(rule, false);
					new ConditionDialog(hub, "Modify rule", rules, rule, data).setVisible(true);
				}
			} else if (choice.equals("Delete rules")) {
				new DeleteRulesDialog(rules, hub, true).setVisible(true);
			} else if (prepareRules("Apply rules")) {
				ProgressMonitor monitor = new ProgressMonitor();
				monitor.setMaximum(data.getRowCount());
				data.assignGroups(rules, monitor);
			}
		}
		hub.dispose();
		showStatus();
	}

	/**
	 * Asks for the LaTeX file of a report: the setting gets its path as name and its folder as
	 * value, where latex runs. False when cancelled.
	 */
	private boolean chooseReport(Setting setting, String title) {
		String path = choose(title, texExtensions, "LaTeX files", true);
		if (path == null)
			return false;
		setting.setName(path);
		setting.setValue(chooser.getSelectedFile().getParent());
		return true;
	}

	/**
	 * The options of a clustering: title, orientation and labels, the distance (Setting size 0
	 * variance, 1 range, 2 none) and the LaTeX file; null when cancelled.
	 */
	private Setting askClustering(String title) {
		// The checks come before any dialog, so the user is not asked for options that cannot be
		// used.
		if (data.getRowCount() < 2) {
			warn(title, "At least two objects are needed.");
			return null;
		}
		if (data.hasMissingValues()) {
			warn(title, "The data has missing values: fill them first.");
			return null;
		}
		Setting setting = new Setting();
		new LabelsDialog(this, setting, title, data).setVisible(true);
		if (setting.isHidden())
			return null;
		OptionDialog distance = createHub("Distance", new String[] { "Variance", "Range", "None" });
		String choice = ask(distance, new boolean[] { true, true, true });
		distance.dispose();
		if (choice.equals("exit"))
			return null;
		// Maps the clicked label to the distance code. For example, "Range" gives 1, and "None" is
		// the only other label that reaches this line, giving 2.
		setting.setSize(choice.equals("Variance") ? 0 : choice.equals("Range") ? 1 : 2);
		return chooseReport(setting, title) ? setting : null;
	}

	/**
	 * The constructor can already set an error, and then the job is never started. After the run
	 * the error is checked again, and clusters is replaced only when there is none.
	 */
	final void clustering() {
		Setting setting = askClustering("Clustering");
		if (setting == null)
			return;
		ProgressMonitor monitor = new ProgressMonitor();
		Clusterer clusterer = new Clusterer(data, monitor, setting);
		if (clusterer.getErrorMessage() != null) {
			warn("Clustering", clusterer.getErrorMessage());
			return;
		}
		runJob(clusterer, monitor, "Clustering...");
		report("Clustering", clusterer.getErrorMessage());
		if (clusterer.getErrorMessage() == null)
			clusters = clusterer.getClusters();
	}

	final void clusteringOfClasses() {
		// The rules are checked before any option is asked for, so a malformed rule stops the job
		// early.
		if (!prepareRules("Clustering of classes"))
			return;
		Setting setting = askClustering("Clustering of classes");
		if (setting == null)
			return;
		ProgressMonitor monitor = new ProgressMonitor();
		DendrogramRenderer renderer = new DendrogramRenderer(data, monitor, setting, rules);
		runJob(renderer, monitor, "Clustering...");
		report("Clustering of classes", renderer.getErrorMessage());
		if (renderer.getErrorMessage() == null)
			clusters = renderer.getNodes();
		// The status is refreshed after the job, whatever its outcome.
		showStatus();
	}

	/**
	 * The number of labels for the last clustering's dendrogram cut; null when there is no
	 * clustering yet or when cancelled.
	 */
	private Setting askLabels(String title) {
		if (clusters == null) {
			warn(title, "Run a clustering first.");
			return null;
		}
		Setting setting = new Setting();
		new LabelsDialog(this, setting, title, data).setVisible(true);
		return setting.isHidden() ? null : setting;
	}

	final void dendrogramWithCut() {
		Setting setting = askLabels("Dendrogram with cut");
		// chooseReport runs only when a Setting came back, so a cancelled labels dialog asks for
		// no file.
		if (setting == null || !chooseReport(setting, "Dendrogram with cut"))
			return;
		ProgressMonitor monitor = new ProgressMonitor();
		GraphPlotter plotter = new GraphPlotter(data, monitor, setting, clusters, setting.getOffset());
		runJob(plotter, monitor, "Drawing...");
		report("Dendrogram with cut", plotter.getErrorMessage());
	}

	final void partitionOfClustering() {
		String title = "Partition of the clustering";
		Setting setting = askLabels(title);
		if (setting == null)
			return;
		// The offset may be at most the row count minus 2. For example, with 10 objects, 8 labels
		// pass, while 9 fail with "smaller than 9".
		if (setting.getOffset() > data.getRowCount() - 2) {
			warn(title, "The number of labels must be smaller than " + (data.getRowCount() - 1) + ".");
			return;
		}
		// Unlike chooseReport, only the folder is stored in the setting; the chosen file is opened
		// directly as the writer.
		TextFileWriter writer = createWriter(title, null, null);
		if (writer == null)
			return;
		setting.setValue(chooser.getSelectedFile().getParent());
		// All row flags are cleared before the writer job starts.
		data.unflagAllRows();
		ProgressMonitor monitor = new ProgressMonitor();
		TexPartitionWriter partition = new TexPartitionWriter(setting.getOffset(), clusters, writer,
				data, monitor, dataFileName, setting);
		runJob(partition, monitor, "Writing...");
		close(writer, title);
		if (partition.getErrorMessage().length() > 0)
			warn(title, partition.getErrorMessage());
		else
			inform(title, partition.getCounter() + " classes.");
	}

	/**
	 * The checks the charts rest on, each failure told: groups and classes exist, every group has
	 * attributes, all with values (this also builds the lists the charts read), every class has
	 * objects.
	 */
	private boolean chartsReady(String title) {
		// The checks run in order and only the first failure is told. The unused-group check comes
		// before the values check, so a group with no attributes is reported as such.
		String error = "";
		int index;
		if (!data.hasSeries() || !data.hasGroups())
			error = "Groups and classes are needed.";
		else if ((index = data.indexOfUnusedSeries()) >= 0)
			error = "The group " + data.getSeriesName(index) + " has no attributes.";
		else if ((index = data.indexOfConflictingSeries()) >= 0)
			error = "The group " + data.getSeriesName(index) + " has attributes without values.";
		else if ((index = data.findGroupWithoutRows()) >= 0)
			error = "The class " + data.getGroupName(index) + " has no objects.";
		if (error.length() > 0)
			warn(title, error);
		return error.length() == 0;
	}

	/**
	 * The options of a chart report: the GraphOptionsDialog, the key attribute (at most 15 values)
	 * when asked for, the same or one scale per chart when asked for, and the LaTeX file; null when
	 * cancelled.
	 */
	private Setting askChart(String title, boolean key, boolean scale) {
		if (!chartsReady(title))
			return null;
		Setting setting = new Setting();
		setting.setCount(Y_TICKS);
		GraphOptionsDialog options = new GraphOptionsDialog(this, title, setting);
		options.setVisible(true);
		// The key attribute is asked for only when the options dialog was not cancelled. Its
		// dialog is owned by the options dialog, which is disposed only after that.
		if (key && setting.isVisible()) {
			data.clearColumnSelection();
			new AttributeSelectDialog(data, options, true, true, false, false, false, title,
					"Select the key attribute", "").setVisible(true);
			setting.setIndex(data.indexOfSelectedColumn());
			data.clearColumnSelection();
		}
		options.dispose();
		// Stops when the options were cancelled, or when a key was needed but no attribute was
		// selected.
		if (setting.isHidden() || key && setting.getIndex() < 0)
			return null;
		if (key && data.countDistinctValues(setting.getIndex()) > 15) {
			warn(title, "The key attribute may have at most 15 values.");
			return null;
		}
		if (scale) {
			ChoiceDialog choice = new ChoiceDialog(this, true, title, "The same scale for all charts",
					"One scale for each chart");
			choice.setVisible(true);
			if (choice.result == 0)
				return null;
			// Result 1, "The same scale for all charts", is stored as selected.
			setting.setSelected(choice.result == 1);
		}
		return chooseReport(setting, title) ? setting : null;
	}

	final void chartOfGroups() {
		Setting setting = askChart("Chart of groups", true, false);
		if (setting == null)
			return;
		try {
			ProgressMonitor monitor = new ProgressMonitor();
			// The writer's constructor can throw an IOException, which is why it sits inside the
			// try.
			LatexChartWriter chart = new LatexChartWriter(data, setting, monitor);
			runJob(chart, monitor, "Drawing...");
			report("Chart of groups", chart.getErrorMessage());
		} catch (IOException e) {
			warn("Chart of groups", e.getMessage());
		}
	}

	final void chartsByClass() {
		Setting setting = askChart("Charts by class", true, true);
		if (setting == null)
			return;
		try {
			ProgressMonitor monitor = new ProgressMonitor();
			LatexChartReport charts = new LatexChartReport(data, setting, monitor);
			runJob(charts, monitor, "Drawing...");
			report("Charts by class", charts.getErrorMessage());
		} catch (IOException e) {
			warn("Charts by class", e.getMessage());
		}
	}

	final void chartsOfObjects() {
		Setting setting = askChart("Charts of objects", false, true);
		if (setting == null)
			return;
		try {
			ProgressMonitor monitor = new ProgressMonitor();
			LatexGraphRenderer charts = new LatexGraphRenderer(data, setting, monitor);
			runJob(charts, monitor, "Drawing...");
			report("Charts of objects", charts.getErrorMessage());
		} catch (IOException e) {
			warn("Charts of objects", e.getMessage());
		}
	}

	final void decisionTree() {
		if (!data.hasGroups()) {
			warn("Decision tree", "Classes are needed.");
			return;
		}
		Setting setting = new Setting();
		// The data file name and the partition file name go into the Setting, so the report can
		// print them.
		setting.setDataFile(dataFileName);
		setting.setPrefix(partitionFileName);
		if (!chooseReport(setting, "Decision tree"))
			return;
		ProgressMonitor monitor = new ProgressMonitor();
		DecisionTreeReport tree = new DecisionTreeReport(monitor, data, setting);
		runJob(tree, monitor, "Writing...");
		report("Decision tree", tree.getErrorMessage());
	}

	final void rulesReport() {
		String title = "Rules report";
		if (!data.hasGroups()) {
			warn(title, "Classes are needed.");
			return;
		}
		ChoiceDialog classes = new ChoiceDialog(this, true, title, "Draw all classes",
				"Draw only the separated classes");
		classes.setVisible(true);
		if (classes.result == 0)
			return;
		Setting setting = new Setting();
		// Result 1, "Draw all classes", sets the setting active.
		setting.setActive(classes.result == 1);
		setting.setPrefix(dataFileName);
		setting.setSuffix(partitionFileName);
		if (!chooseReport(setting, title))
			return;
		// A second file is asked for after the LaTeX report's file: the rules that were found are
		// written to it.
		TextFileWriter rulesWriter = createWriter("Save the rules found", null, null);
		if (rulesWriter == null)
			return;
		try {
			ProgressMonitor monitor = new ProgressMonitor();
			// The report's own writer is opened on the path that chooseReport stored as the
			// setting's name.
			RuleReportThread rulesJob = new RuleReportThread(new TextFileWriter(setting.getName()),
					rulesWriter, data, monitor, setting);
			runJob(rulesJob, monitor, "Writing...");
			// The status "no rules" is shown as information; any other non-empty status is shown
			// as a warning.
			if (rulesJob.getStatus().equals("no rules"))
				inform(title, "No rule was found.");
			else
				report(title, rulesJob.getStatus());
		} catch (IOException e) {
			warn(title, e.getMessage());
		}
	}

	final void editData() {
		DataEditDialog dialog = new DataEditDialog(data, this, chooser);
		// The editor opens at the frame's size, and the status is refreshed afterwards because the
		// edits may change the counts.
		dialog.setSize(getWidth(), getHeight());
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		showStatus();
	}
}
