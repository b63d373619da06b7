/*
 * Drive the chart, decision-tree and rules reports through MainFrame. Each test starts a menu
 * action with Gui.later, answers each dialog in the order the action opens it, picks the output
 * file through the frame's chooser, and waits with Gui.finish before checking the written .tex.
 * setUp loads four objects, two groups and a two-class partition, which gives chartsReady
 * everything it checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;

/**
 * The chart, decision tree and rules reports, run through MainFrame on data with groups and
 * classes as a user runs them; each writes its .tex and runs latex on it.
 */
public class ChartReportsTest extends MainFrameFixture {
	/**
	 * Four objects across two classes. The last attribute takes only the values k1 and k2.
	 */
	static final String DATA = "Id a1 a2 b1 b2 kind\np1 1 2 3 4 k1\np2 2 3 4 5 k1\n"
			+ "p3 5 6 7 8 k2\np4 6 7 8 9 k2\n";


	@Before
	public void setUp() throws Exception {
		openData(DATA);
		// Group ga holds a1 and a2, and group gb holds b1 and b2. The partition puts p1 and p2 in
		// class x, and p3 and p4 in class y.
		FileMenuTest.withFile(frame, frame::loadGroups,
				Gui.write(folder.getRoot(), "g.txt", "ga 0 10 a1 1 a2 2\ngb 0 10 b1 1 b2 2\n"));
		FileMenuTest.withFile(frame, frame::loadPartition,
				Gui.write(folder.getRoot(), "p.txt", "((|x|(p1 p2 ))\n(|y|(p3 p4 ))\n)"));
	}

	/**
	 * Runs a chart report titled with a backslash: its options, the key attribute, the scale, then
	 * the file.
	 */
	void chart(Runnable action, boolean key, boolean scale, File tex) throws Exception {
		FutureTask<Object> task = Gui.later(action);
		GraphOptionsDialog options = Gui.window(GraphOptionsDialog.class);
		final javax.swing.JTextField title = Gui.find(options, javax.swing.JTextField.class);
		// The Java literal is a, a single backslash, then b, so the written report must hold a
		// title containing a backslash and latex must still run on it.
		Gui.onEdt(() -> title.setText("a\\b"));
		Gui.click(options, "Next >");
		// The dialogs are answered in the order askChart opens them: the key attribute, then the
		// scale choice, then the file.
		if (key)
			Gui.pick(Gui.window(AttributeSelectDialog.class), "Select", 4);
		if (scale)
			Gui.click(Gui.window(ChoiceDialog.class), "Accept");
		Gui.choose(frame.chooser, tex);
		Gui.finish(task);
		ClusteringReportsTest.assertLatexRan(tex);
	}

	@Test(timeout = 120000)
	public void chartOfGroups() throws Exception {
		chart(frame::chartOfGroups, true, false, new File(folder.getRoot(), "groups.tex"));
	}

	@Test(timeout = 120000)
	public void chartsByClass() throws Exception {
		// The folder name has a space in it, and chooseReport sets that folder as the place where
		// latex runs.
		chart(frame::chartsByClass, true, true, new File(folder.newFolder("with space"), "classes.tex"));
	}

	@Test(timeout = 120000)
	public void chartsOfObjects() throws Exception {
		chart(frame::chartsOfObjects, false, true, new File(folder.getRoot(), "objects.tex"));
	}

	/** In black and white, each object's line has the dash or dots of its legend entry. */
	@Test(timeout = 120000)
	public void chartOfSixteenObjectsDashesTheLinesItsLegendDashes() throws Exception {
		// Sixteen objects r0 to r15, where object i has the values i and i + 1, all placed in the
		// one class x.
		String rows = "Id a1 a2\n", keys = "";
		for (int i = 0; i < 16; i++) {
			rows += "r" + i + " " + i + " " + (i + 1) + "\n";
			keys += "r" + i + " ";
		}
		openData(rows);
		FileMenuTest.withFile(frame, frame::loadGroups, Gui.write(folder.getRoot(), "g1.txt", "ga 0 20 a1 1 a2 2\n"));
		FileMenuTest.withFile(frame, frame::loadPartition,
				Gui.write(folder.getRoot(), "p1.txt", "((|x|(" + keys + "))\n)"));
		File tex = new File(folder.getRoot(), "mono.tex");
		FutureTask<Object> task = Gui.later(frame::chartsOfObjects);
		GraphOptionsDialog options = Gui.window(GraphOptionsDialog.class);
		// Clicks the options dialog's No button before Next, giving the black-and-white drawing
		// that the test's comment describes.
		Gui.onEdt(GraphOptionsDialog.getNoButton(options)::doClick);
		Gui.click(options, "Next >");
		Gui.click(Gui.window(ChoiceDialog.class), "Accept");
		Gui.choose(frame.chooser, tex);
		Gui.finish(task);
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of occurrences. For example, 10 occurrences give 11 pieces.
		assertEquals(10, Gui.read(tex).split("dashline\\[", -1).length - 1);
	}

	@Test(timeout = 120000)
	public void decisionTree() throws Exception {
		File tex = new File(folder.getRoot(), "tree.tex");
		FileMenuTest.withFile(frame, frame::decisionTree, tex);
		ClusteringReportsTest.assertLatexRan(tex);
		// The partition file's name reaches the report because decisionTree copies
		// partitionFileName into the Setting.
		assertTrue(Gui.read(tex).contains("p.txt"));
	}

	@Test(timeout = 120000)
	public void decisionTreeListsEveryObjectOfALeafThatNoAttributeSplits() throws Exception {
		// The only attribute has the same value for all three objects, and each object forms its
		// own class.
		openData("Id k\nq1 u\nq2 u\nq3 u\n");
		FileMenuTest.withFile(frame, frame::loadPartition,
				Gui.write(folder.getRoot(), "p3.txt", "((|x|(q1 ))\n(|y|(q2 ))\n(|z|(q3 ))\n)"));
		File tex = new File(folder.getRoot(), "leaf.tex");
		FileMenuTest.withFile(frame, frame::decisionTree, tex);
		// Only the text after "Decision tree:" is searched.
		String tree = Gui.read(tex).split("Decision tree:")[1];
		for (String object : new String[] { "x:}\nq1", "y:}\nq2", "z:}\nq3" })
			assertTrue(object, tree.contains(object));
	}

	@Test(timeout = 120000)
	public void rulesReportWritesRulesThatLoadBack() throws Exception {
		File tex = new File(folder.getRoot(), "rules.tex");
		File found = new File(folder.getRoot(), "found.txt");
		FutureTask<Object> task = Gui.later(frame::rulesReport);
		// Accept takes the first choice, "Draw all classes". The report's file is chosen next,
		// then the file for the rules that were found.
		Gui.click(Gui.window(ChoiceDialog.class), "Accept");
		Gui.choose(frame.chooser, tex);
		Gui.choose(frame.chooser, found);
		Gui.finish(task);
		ClusteringReportsTest.assertLatexRan(tex);
		// Loading the rules back checks that the written rules parse with no error.
		FileMenuTest.withFile(frame, frame::loadRules, found);
		assertTrue(frame.rules.size() > 0);
		assertEquals("", frame.rules.firstError());
	}

	/** Runs a chart report and returns the message it stops with. */
	String chartMessage() throws Exception {
		// Gui.messageOf returns the text of the message the action stops with.
		return Gui.messageOf(() -> Gui.finish(Gui.later(frame::chartOfGroups)));
	}

	@Test(timeout = 60000)
	public void chartChecksAreTold() throws Exception {
		// The new group gc has no attributes. After it is removed again at index 2, the class z is
		// added with no objects, to reach the next check in chartsReady.
		data.addSeries(new AttributeRanking("gc", data));
		assertEquals("The group gc has no attributes.", chartMessage());
		data.removeSeries(2);
		data.addGroup("z");
		assertEquals("The class z has no objects.", chartMessage());
	}
}
