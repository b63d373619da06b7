import java.util.Vector;

/**
 * Each cluster is a MinTracker row holding its distances to every lower-indexed cluster. The
 * matrix is therefore a lower triangle, and a pair's distance lives in the higher index's row.
 */
public final class AgglomerativeClustering {
	private DataTable data;
	private Vector clusters;

	public AgglomerativeClustering(DataTable dataTable) throws OutOfMemoryError {
		data = dataTable;
		clusters = new Vector(dataTable.getRowCount(), 0);
		int i = dataTable.getRowCount();

		for (int j = 0; j < i; j++) {
			ValueList valuelist = dataTable.getRow(j);
			clusters.add(new MinTracker(j, valuelist.getId(), dataTable
					.getRowGroup(j)));
		}
	}

	/**
	 * Modes 0 and 1 compute column statistics before any distance is taken, and mode 2 uses raw
	 * differences. Progress advances by 2 per row.
	 */
	public final void runClustering(ProgressMonitor progressmonitor, int i)
			throws OutOfMemoryError {
		int j = clusters.size();

		switch (i) {
		case 0:
			data.computeColumnVariance();
			break;
		case 1:
			data.computeColumnRange();
			break;
		}

		for (int k = 1; k < j; k++) {
			MinTracker mintracker = (MinTracker) clusters.get(k);

			for (int l = 0; l < k; l++)
				mintracker.add(linkageDistance(k, l, i));

			progressmonitor.setProgress(progressmonitor.getProgress() + 2);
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

	public final void clear() throws OutOfMemoryError {
		int i = clusters.size();

		for (int j = 0; j < i; j++) {
			MinTracker mintracker = (MinTracker) clusters.get(j);
			mintracker.clear();
		}

		clusters.removeAllElements();
	}

	public final void setClusterIndex(int value, int i) {
		MinTracker mintracker = (MinTracker) clusters.get(i);
		mintracker.setFactor(value);
	}

	public final void setClusterWeight(double weight, int i) {
		MinTracker mintracker = (MinTracker) clusters.get(i);
		mintracker.setThreshold(weight);
	}

	private Rule mergeClosest() throws OutOfMemoryError {
		int i = clusters.size();
		double d = (1.0D / 0.0D);
		int partner = 0;
		int j = 0;

		// Picks the pair with the smallest stored distance; the strict comparison keeps the first
		// pair found on ties.
		for (int k = 1; k < i; k++) {
			int l = getNearest(k);
			double d1;
			if ((d1 = getDistance(k, l)) < d) {
				d = d1;
				j = k;
				partner = l;
			}
		}

		clusters.get(j);
		clusters.get(partner);
		Rule rule;
		// The lower index goes first, so mergeClusters keeps it and removes the higher one.
		if (j < partner) {
			rule = new Rule(getNeighbor(j), getNeighbor(partner), d);
			mergeClusters(j, partner, d);
		} else {
			rule = new Rule(getNeighbor(partner), getNeighbor(j), d);
			mergeClusters(partner, j, d);
		}
		return rule;
	}

	private Rule mergeClosestWeighted() throws OutOfMemoryError {
		int i = clusters.size();
		double d = (1.0D / 0.0D);
		int partner = 0;
		int j = 0;
		data.indexOfLargeGroup();

		for (int k = 1; k < i; k++) {
			int l = getNearest(k);
			double d1;
			if ((d1 = getDistance(k, l)) < d) {
				d = d1;
				j = k;
				partner = l;
			}
		}

		MinTracker mintracker = (MinTracker) clusters.get(j);
		MinTracker mintracker1 = (MinTracker) clusters.get(partner);
		Rule rule;
		if (j < partner) {
			rule = new Rule(getNeighbor(j), getNeighbor(partner), d
					+ mintracker.getThreshold() + mintracker1.getThreshold());
			rule.setDepth(mintracker.getFactor() + mintracker1.getFactor());
			mergeClusters(j, partner, d);
		} else {
			rule = new Rule(getNeighbor(partner), getNeighbor(j), d
					+ mintracker.getThreshold() + mintracker1.getThreshold());
			rule.setDepth(mintracker.getFactor() + mintracker1.getFactor());
			mergeClusters(partner, j, d);
		}
		return rule;
	}

	/**
	 * Categorical columns count display-value mismatches. Other columns add a squared difference:
	 * divided by deviation in mode 0, relative to the average in mode 1, raw in mode 2. In modes 0
	 * and 1 the mismatch count is divided by the squared categorical count, so 2 of 3 gives 2/9.
	 */
	private double linkageDistance(int j, int k, int l) throws OutOfMemoryError {
		double d4 = Double.MIN_VALUE;
		double d = Double.MIN_VALUE;
		int i = data.getColumnCount();
		int i1 = 0;
		int l1 = 0;

		for (int i2 = 0; i2 < i; i2++) {
			double d3 = 0.0D;
			if (data.isColumnCategorical(i2)) {
				if (!data.getDisplayValue(j, i2).equals(
						data.getDisplayValue(k, i2))) {
					d4++;
				}
				i1++;
				continue;
			}

			double d1 = data.getValue(j, i2);
			double d2 = data.getValue(k, i2);
			Attribute attribute = data.getColumn(i2);
			switch (l) {
			case 0:
				d3 = Math.pow(d1 - d2, 2D) / attribute.getDeviation();
				break;
			case 1:
				d3 = Math.pow((d1 - d2) / attribute.getAverage(), 2D);
				break;
			case 2:
				d3 = Math.pow(d1 - d2, 2D);
				break;
			default:
				d3 = 0.0D;
				break;
			}
			d += d3;
		}

		if (i1 != 0) {
			double d5;
			switch (l) {
			case 0:
			case 1:
				d5 = d4 / Math.pow(i1, 2D);
				break;
			default:
				d5 = d4;
				break;
			}
			d += d5;
		}
		MinTracker mintracker = (MinTracker) clusters.get(j);
		MinTracker mintracker1 = (MinTracker) clusters.get(k);
		// When either factor exceeds 1, the sum is scaled by 2*a*b/(a+b). Factors 2 and 3 give
		// 2.4, so after halving the result is 1.2 times the sum.
		if (mintracker.getFactor() > 1 || mintracker1.getFactor() > 1) {
			double d6 = (double) (mintracker.getFactor() * mintracker1
					.getFactor())
					/ (double) (mintracker.getFactor() + mintracker1.getFactor());
			d = 2D * d6 * d;
		}
		d /= 2D;
		return d;
	}

	/**
	 * Requires i < j: i survives and j is removed. Distances are updated before the factors
	 * change, since updatedDistance reads the old factors. Removal comes last because it shifts
	 * every later index.
	 */
	public final void mergeClusters(int i, int j, double d)
			throws OutOfMemoryError {
		int k = clusterCount();

		for (int i1 = i + 1; i1 < k; i1++) {
			if (i1 != j) {
				setDistance(i1, i, updatedDistance(i, j, i1));
			}
		}

		for (int j1 = 0; j1 < i; j1++) {
			setDistance(i, j1, updatedDistance(i, j, j1));
		}

		MinTracker mintracker = (MinTracker) clusters.get(i);
		MinTracker mintracker1 = (MinTracker) clusters.get(j);
		mintracker.setFactor(mintracker.getFactor() + mintracker1.getFactor());
		mintracker.setThreshold(d + mintracker.getThreshold()
				+ mintracker1.getThreshold());
		removeCluster(j);
	}

	public final void setDistance(int i, int j, double d)
			throws OutOfMemoryError {
		MinTracker mintracker = (MinTracker) clusters.get(i);
		mintracker.set(j, d);
	}

	private int getNearest(int i) throws OutOfMemoryError {
		MinTracker mintracker = (MinTracker) clusters.get(i);
		return mintracker.getMinIndex();
	}

	private double getDistance(int i, int j) throws OutOfMemoryError {
		MinTracker mintracker = (MinTracker) clusters.get(i);
		return mintracker.valueAt(j);
	}

	/**
	 * Order-independent lookup; a cluster's distance to itself is 0.
	 */
	private double getPairDistance(int i, int j) throws OutOfMemoryError {
		double d;
		if (i > j) {
			MinTracker mintracker = (MinTracker) clusters.get(i);
			d = mintracker.valueAt(j);
		} else if (i < j) {
			MinTracker mintracker1 = (MinTracker) clusters.get(j);
			d = mintracker1.valueAt(i);
		} else {
			d = 0.0D;
		}
		return d;
	}

	private int getNeighbor(int i) throws OutOfMemoryError {
		MinTracker mintracker = (MinTracker) clusters.get(i);
		return mintracker.getLimit();
	}

	/**
	 * Drops column i from each later row, then row i itself.
	 */
	private void removeCluster(int i) throws OutOfMemoryError {
		int j = clusterCount();

		for (int k = i + 1; k < j; k++) {
			MinTracker mintracker = (MinTracker) clusters.get(k);
			mintracker.remove(i);
		}

		clusters.remove(i);
	}

	/**
	 * Ward-style update weighted by factors. With all factors 1, d(i,k)=4, d(j,k)=6 and d(i,j)=2,
	 * it gives (2*4 + 2*6 - 2)/3 = 6.
	 */
	private double updatedDistance(int i, int j, int k) throws OutOfMemoryError {
		MinTracker mintracker = (MinTracker) clusters.get(i);
		MinTracker mintracker1 = (MinTracker) clusters.get(j);
		MinTracker mintracker2 = (MinTracker) clusters.get(k);
		double d = mintracker.getFactor();
		double d1 = mintracker1.getFactor();
		double d2 = mintracker2.getFactor();
		double d3 = ((d + d2) * getPairDistance(i, k) + (d1 + d2)
				* getPairDistance(j, k) - d2 * getPairDistance(i, j))
				/ (d + d1 + d2);
		return d3;
	}
}
