/*
 * Builds a hierarchical clustering of the rows of a DataTable by repeatedly joining the two
 * closest clusters. The constructor makes one MinTracker per row. runClustering then fills a
 * lower-triangular distance matrix in which tracker k holds its distances to trackers 0..k-1. Each
 * nextMerge or nextMergeWeighted call finds the smallest stored entry, returns a Rule naming both
 * cluster ids, and folds the higher-indexed cluster into the lower one. A merge rewrites the kept
 * cluster's distances with a Ward-style update before the other row and column are dropped, so
 * cluster indexes shift down after every merge.
 */
import java.util.Vector;

public final class AgglomerativeClustering {
	private DataTable data;
	/**
	 * Holds one MinTracker per live cluster, and a cluster's position in this Vector is the index
	 * every other method uses.
	 */
	private Vector clusters;

	public AgglomerativeClustering(DataTable dataTable) throws OutOfMemoryError {
		data = dataTable;
		// A capacity increment of 0 makes the Vector double its capacity whenever it has to grow.
		clusters = new Vector(dataTable.getRowCount(), 0);
		int rowCount = dataTable.getRowCount();

		for (int row = 0; row < rowCount; row++) {
			clusters.add(new MinTracker(row, dataTable.getRow(row).getId(), dataTable
					.getRowGroup(row)));
		}
	}

	public final void runClustering(ProgressMonitor progress, int mode)
			throws OutOfMemoryError {
		int count = clusters.size();

		// Modes other than 0 and 1 compute neither statistic, and linkageDistance then uses raw
		// squared differences in mode 2.
		switch (mode) {
		case 0:
			data.computeColumnVariance();
			break;
		case 1:
			data.computeColumnRange();
			break;
		}

		// Row 0 gets no entries and row k gets k distances, one per earlier row, so each pair is
		// stored exactly once.
		for (int k = 1; k < count; k++) {
			MinTracker cluster = (MinTracker) clusters.get(k);

			for (int l = 0; l < k; l++)
				cluster.add(linkageDistance(k, l, mode));

			// The monitor advances by 2 per row, which is 2*(count-1) in all.
			progress.setProgress(progress.getProgress() + 2);
		}

	}

	public final Rule nextMerge() throws OutOfMemoryError {
		return mergeClosest();
	}

	public final Rule nextMergeWeighted() throws OutOfMemoryError {
		return mergeClosestWeighted();
	}

	public final int clusterCount() {
		return clusters.size();
	}

	/**
	 * Empties each tracker before dropping it, so the instance holds no clusters afterwards.
	 */
	public final void clear() throws OutOfMemoryError {
		int count = clusters.size();

		for (int j = 0; j < count; j++)
			((MinTracker) clusters.get(j)).clear();

		clusters.removeAllElements();
	}

	/**
	 * i is the current cluster index, which changes after every merge.
	 */
	public final void setClusterFactor(int value, int i) {
		((MinTracker) clusters.get(i)).setFactor(value);
	}

	public final void setClusterThreshold(double threshold, int i) {
		((MinTracker) clusters.get(i)).setThreshold(threshold);
	}

	/**
	 * Scans each row's tracked minimum for the smallest stored distance, and the strict < keeps
	 * the first row found on a tie. The Rule lists the lower index's id first, and the lower index
	 * is the one that survives the merge.
	 */
	private Rule mergeClosest() throws OutOfMemoryError {
		int i = clusters.size();
		double d = Double.POSITIVE_INFINITY;
		int partner = 0;
		int j = 0;

		for (int k = 1; k < i; k++) {
			int l = getNearest(k);
			double d1;
			if ((d1 = getDistance(k, l)) < d) {
				d = d1;
				j = k;
				partner = l;
			}
		}

		Rule rule;
		if (j < partner) {
			rule = new Rule(getClusterId(j), getClusterId(partner), d);
			mergeClusters(j, partner, d);
		} else {
			rule = new Rule(getClusterId(partner), getClusterId(j), d);
			mergeClusters(partner, j, d);
		}
		return rule;
	}

	/**
	 * Picks the pair the same way as mergeClosest, but the Rule's height adds both clusters'
	 * accumulated thresholds to d, and its depth is the sum of their factors. For example, d=2
	 * with thresholds 1 and 0.5 gives a height of 3.5.
	 */
	private Rule mergeClosestWeighted() throws OutOfMemoryError {
		int i = clusters.size();
		double d = Double.POSITIVE_INFINITY;
		int partner = 0;
		int j = 0;

		for (int k = 1; k < i; k++) {
			int l = getNearest(k);
			double d1;
			if ((d1 = getDistance(k, l)) < d) {
				d = d1;
				j = k;
				partner = l;
			}
		}

		// Both trackers are read before mergeClusters runs, because the merge changes one of them
		// and removes the other.
		MinTracker cluster = (MinTracker) clusters.get(j);
		MinTracker other = (MinTracker) clusters.get(partner);
		Rule rule;
		if (j < partner) {
			rule = new Rule(getClusterId(j), getClusterId(partner), d
					+ cluster.getThreshold() + other.getThreshold());
			rule.setDepth(cluster.getFactor() + other.getFactor());
			mergeClusters(j, partner, d);
		} else {
			rule = new Rule(getClusterId(partner), getClusterId(j), d
					+ cluster.getThreshold() + other.getThreshold());
			rule.setDepth(cluster.getFactor() + other.getFactor());
			mergeClusters(partner, j, d);
		}
		return rule;
	}

	/**
	 * Categorical columns count display-value mismatches. Other columns add a squared difference:
	 * divided by variance in mode 0, relative to the range in mode 1, raw in mode 2. In modes 0
	 * and 1 the mismatch count is divided by the squared categorical count, so 2 of 3 gives 2/9.
	 */
	private double linkageDistance(int j, int k, int mode) throws OutOfMemoryError {
		// Starts at Double.MIN_VALUE, the smallest positive double, rather than 0. Adding 1
		// absorbs that value, so two mismatches give exactly 2.0.
		double mismatches = Double.MIN_VALUE;
		double d = Double.MIN_VALUE;
		int columnCount = data.getColumnCount();
		int categoricalCount = 0;

		for (int column = 0; column < columnCount; column++) {
			double term = 0.0D;
			if (data.isColumnCategorical(column)) {
				if (!data.getDisplayValue(j, column).equals(
						data.getDisplayValue(k, column))) {
					mismatches++;
				}
				categoricalCount++;
				continue;
			}

			double d1 = data.getValue(j, column);
			double d2 = data.getValue(k, column);
			Attribute attribute = data.getColumn(column);
			switch (mode) {
			case 0:
				term = Math.pow(d1 - d2, 2D) / attribute.getVariance();
				break;
			case 1:
				term = Math.pow((d1 - d2) / attribute.getRange(), 2D);
				break;
			case 2:
				term = Math.pow(d1 - d2, 2D);
				break;
			default:
				term = 0.0D;
				break;
			}
			d += term;
		}

		if (categoricalCount != 0) {
			double mismatchTerm;
			switch (mode) {
			case 0:
			case 1:
				mismatchTerm = mismatches / Math.pow(categoricalCount, 2D);
				break;
			default:
				mismatchTerm = mismatches;
				break;
			}
			d += mismatchTerm;
		}
		// j and k serve both as data rows and as cluster indexes, and these agree only before any
		// merge, as in runClustering.
		MinTracker cluster = (MinTracker) clusters.get(j);
		MinTracker other = (MinTracker) clusters.get(k);
		// When either factor exceeds 1, d is scaled by 2ab/(a+b) and then halved, a net factor of
		// ab/(a+b). Factors 2 and 3 give 6/5, so d=10 becomes 12. With both factors at most 1 the
		// result is simply d/2.
		if (cluster.getFactor() > 1 || other.getFactor() > 1) {
			double scale = (double) (cluster.getFactor() * other.getFactor())
					/ (cluster.getFactor() + other.getFactor());
			d = 2D * scale * d;
		}
		d /= 2D;
		return d;
	}

	/**
	 * Expects i < j: i survives and j is removed. Distances are recomputed first because
	 * updatedDistance reads the old factors of i and j. This also happens before removeCluster, so
	 * the indexes still refer to the clusters as they were before the merge.
	 */
	public final void mergeClusters(int i, int j, double d)
			throws OutOfMemoryError {
		int k = clusterCount();

		// Rows after i store their distance to i in their own tracker. j is skipped because its
		// row is about to be removed.
		for (int i1 = i + 1; i1 < k; i1++) {
			if (i1 != j) {
				setDistance(i1, i, updatedDistance(i, j, i1));
			}
		}

		// Distances from i to earlier rows live in i's own tracker.
		for (int j1 = 0; j1 < i; j1++) {
			setDistance(i, j1, updatedDistance(i, j, j1));
		}

		MinTracker cluster = (MinTracker) clusters.get(i);
		MinTracker other = (MinTracker) clusters.get(j);
		// The merged factor is the sum of both factors. The threshold accumulates the merge height
		// d plus both earlier thresholds.
		cluster.setFactor(cluster.getFactor() + other.getFactor());
		cluster.setThreshold(d + cluster.getThreshold()
				+ other.getThreshold());
		removeCluster(j);
	}

	public final void setDistance(int i, int j, double d)
			throws OutOfMemoryError {
		((MinTracker) clusters.get(i)).set(j, d);
	}

	private int getNearest(int i) throws OutOfMemoryError {
		return ((MinTracker) clusters.get(i)).getMinIndex();
	}

	private double getDistance(int i, int j) throws OutOfMemoryError {
		return ((MinTracker) clusters.get(i)).valueAt(j);
	}

	/**
	 * Reads the single stored copy of a pair from the higher-indexed row, and a cluster's distance
	 * to itself is 0.
	 */
	private double getPairDistance(int i, int j) throws OutOfMemoryError {
		double d;
		if (i > j) {
			d = ((MinTracker) clusters.get(i)).valueAt(j);
		} else if (i < j) {
			d = ((MinTracker) clusters.get(j)).valueAt(i);
		} else {
			d = 0.0D;
		}
		return d;
	}

	private int getClusterId(int i) throws OutOfMemoryError {
		return ((MinTracker) clusters.get(i)).getId();
	}

	/**
	 * Drops column i from every later row and then row i itself, so all indexes above i shift down
	 * by one and stay aligned with the Vector.
	 */
	private void removeCluster(int i) throws OutOfMemoryError {
		int j = clusterCount();

		for (int k = i + 1; k < j; k++)
			((MinTracker) clusters.get(k)).remove(i);

		clusters.remove(i);
	}

	/**
	 * Applies the Lance–Williams update with Ward coefficients, using the factors as weights. With
	 * all factors 1 and distances i–k 4, j–k 2 and i–j 1, the result is (2*4 + 2*2 - 1)/3 = 11/3.
	 */
	private double updatedDistance(int i, int j, int k) throws OutOfMemoryError {
		double d = ((MinTracker) clusters.get(i)).getFactor();
		double d1 = ((MinTracker) clusters.get(j)).getFactor();
		double d2 = ((MinTracker) clusters.get(k)).getFactor();
		return ((d + d2) * getPairDistance(i, k) + (d1 + d2)
				* getPairDistance(j, k) - d2 * getPairDistance(i, j))
				/ (d + d1 + d2);
	}
}
