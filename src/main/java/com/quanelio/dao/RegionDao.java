/*
 * Looks up the child regions of one parent code by scanning the raw region file on every call; the
 * province, city and district lookups differ only in the parent code they pass.
 */
package com.quanelio.dao;

import android.content.Context;

import com.quanelio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

// Regions from res/raw/region.txt, one "code name parentCode" a line; provinces have parent "0".
public class RegionDao {
	private Context context;

	public RegionDao(Context context) {
		this.context = context;
	}

	public List<Region> loadProvinces() {
		return load("0");
	}

	public List<Region> loadCities(String provinceCode) {
		return load(provinceCode);
	}

	public List<Region> loadDistricts(String cityCode) {
		return load(cityCode);
	}

	/**
	 * Rereads the whole file on every call and keeps the lines that have exactly three
	 * space-separated fields whose last field equals parent, in file order.
	 */
	private List<Region> load(String parent) {
		List<Region> list = new ArrayList<Region>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.region), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.split(" ");
				if (f.length == 3 && f[2].equals(parent)) {
					list.add(new Region(f[0], f[1]));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
