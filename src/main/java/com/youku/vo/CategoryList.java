package com.youku.vo;

import java.util.ArrayList;

/** The upload categories. */
public class CategoryList {
	public ArrayList<Category> data;
}
