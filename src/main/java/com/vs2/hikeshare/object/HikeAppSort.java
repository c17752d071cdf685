/*
 * Orders wrapped files by their on-disk modification time, oldest first for DATE_ASC and newest
 * first for DATE_DESC.
 */
package com.vs2.hikeshare.object;

import java.io.File;
import java.util.Comparator;

public class HikeAppSort implements Comparator<HikeAppFile> {

	HikeAppFile.SortType mSortType;

	public HikeAppSort(HikeAppFile.SortType sortType) {
		this.mSortType = sortType;
	}

	@Override
	public int compare(HikeAppFile lhs, HikeAppFile rhs) {
		int ret = 0;
		switch (mSortType) {
		case DATE_ASC:
			File f1 = new File(lhs.getLocation());
			File f2 = new File(rhs.getLocation());
			long d1 = f1.lastModified();
			long d2 = f2.lastModified();
			// lastModified returns 0 for missing files, so those sort as oldest.
			ret = d1 == d2 ? 0 : d1 > d2 ? 1 : -1;
			break;

		case DATE_DESC:
			f1 = new File(lhs.getLocation());
			f2 = new File(rhs.getLocation());
			d1 = f1.lastModified();
			d2 = f2.lastModified();
			ret = d1 == d2 ? 0 : d2 > d1 ? 1 : -1;
			break;
		default:
			break;

		}

		return ret;
	}

}
