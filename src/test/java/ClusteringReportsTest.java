/*
 * Runs the clustering reports through MainFrame on six objects in three close pairs. Each report
 * is answered in the same order: the labels dialog, then distance scaling where it is asked for,
 * then the file chooser. The tests check that the .tex was written and that latex made its .dvi
 * with no error line in the log, so they need latex to run on the machine. The last test calls
 * AgglomerativeClustering directly and reads its merges.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.FutureTask;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The clustering reports, run through MainFrame as a user runs them; each writes its .tex and
 * runs latex on it.
 */
public class ClusteringReportsTest extends MainFrameFixture {
	/**
	 * Three pairs, each one unit apart in x: a and b near 0, c and d near 10, e and f near 30.
	 */
	static final String DATA = "Id x y\na 0 1\nb 1 1\nc 10 2\nd 11 2\ne 30 5\nf 31 5\n";


	@Before
	public void setUp() throws Exception {
		openData(DATA);
	}

	/** Answers the labels dialog with the number of labels and a title with a backslash. */
	static void labels(String count) throws Exception {
		LabelsDialog labels = Gui.window(LabelsDialog.class);
		final java.util.List<JTextField> fields = Gui.all(labels, JTextField.class);
		Gui.onEdt(() -> {
			fields.get(0).setText(count);
			// The Java literal types the title a, a single backslash, b; the .tex must carry it
			// without latex failing for assertLatexRan to pass.
			fields.get(1).setText("a\\b");
		});
		Gui.click(labels, "Ok");
	}

	/** Runs a clustering report with no distance scaling into the file. */
	void cluster(Runnable action, File tex) throws Exception {
		FutureTask<Object> task = Gui.later(action);
		labels("2");
		Gui.click(Gui.window(OptionDialog.class), "None");
		Gui.choose(frame.chooser, tex);
		Gui.finish(task);
	}

	/** The .tex was written and latex made its .dvi without an error. */
	static void assertLatexRan(File tex) throws Exception {
		assertTrue(tex.exists());
		// Drops the four-character .tex extension to find the .dvi and .log written beside it.
		String name = tex.getName().substring(0, tex.getName().length() - 4);
		assertTrue(new File(tex.getParentFile(), name + ".dvi").exists());
		assertFalse(Gui.read(new File(tex.getParentFile(), name + ".log")).contains("\n! "));
	}

	@Test(timeout = 120000)
	public void clusteringWritesItsDendrogramIntoAFolderWithASpace() throws Exception {
		File tex = new File(folder.newFolder("with space"), "tree.tex");
		cluster(frame::clustering, tex);
		assertLatexRan(tex);
		assertTrue(Gui.read(tex).contains("C1"));
	}

	@Test(timeout = 120000)
	public void clusteringOfClassesWritesItsDendrogram() throws Exception {
		// The rules put a and b (x 0 and 1) in low and c and d (x 10 and 11) in mid; e and f match
		// neither, and two classes remain after the report.
		FileMenuTest.withFile(frame, frame::loadRules,
				Gui.write(folder.getRoot(), "r.txt", "low\nx[0,5]\nmid\nx[6,20]\n"));
		File tex = new File(folder.getRoot(), "classes.tex");
		cluster(frame::clusteringOfClasses, tex);
		assertLatexRan(tex);
		assertEquals(2, data.getGroupCount());
	}

	@Test(timeout = 180000)
	public void cutAndPartitionOfTheClustering() throws Exception {
		cluster(frame::clustering, new File(folder.getRoot(), "tree.tex"));

		File space = folder.newFolder("with space");
		File cut = new File(space, "cut.tex");
		FutureTask<Object> task = Gui.later(frame::dendrogramWithCut);
		labels("2");
		Gui.choose(frame.chooser, cut);
		Gui.finish(task);
		assertLatexRan(cut);

		File partition = new File(space, "part.txt");
		task = Gui.later(frame::partitionOfClustering);
		labels("2");
		Gui.choose(frame.chooser, partition);
		// The partition report shows the class count in a message box before it ends, so the box
		// is closed here before finish.
		assertEquals("4 classes.", Gui.message());
		Gui.finish(task);
		assertLatexRan(new File(space, "part.tex"));
		FileMenuTest.withFile(frame, frame::loadPartition, partition);
		// Read back, the partition has four classes: b is in C4, d in C3 and f in a class named f.
		assertEquals(4, data.getGroupCount());
		assertEquals("C4", data.getRowGroupName(1));
		assertEquals("C3", data.getRowGroupName(3));
		assertEquals("f", data.getRowGroupName(5));
	}

	/** The merges of the clustering rows, in order, with their heights and member counts. */
	@Test
	public void clusteringRowsMergeClosestFirst() throws Exception {
		DataTable table = new DataTable();
		FileMenuTest.open(new MainFrame(table), Gui.write(folder.getRoot(), "x.dat",
				"Id x\na 0\nb 1\nc 10\nd 11\ne 30\n"), true);
		table.updateRowIds();
		AgglomerativeClustering tree = new AgglomerativeClustering(table);
		tree.runClustering(new ProgressMonitor(), 2);
		String merges = "";
		while (tree.clusterCount() > 1) {
			Rule rule = tree.nextMergeWeighted();
			merges += "(" + rule.getIndex() + "," + rule.getOtherIndex() + ") " + rule.getDepth() + " ";
			// The string is 8 characters long after the first merge, 16 after the second and 24
			// after the third, so only the first two merges, the unit-apart pairs, are checked for
			// threshold 0.5.
			if (merges.length() < 20)
				assertEquals(0.5, rule.getThreshold(), 1e-9);
		}
		// Pairs a,b and c,d merge first at depth 2, then the two pairs join at depth 4, then e
		// joins at depth 5.
		assertEquals("(0,1) 2 (2,3) 2 (0,2) 4 (0,4) 5 ", merges);
	}
}
