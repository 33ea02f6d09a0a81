package com.ralsavik.preservedobject.activity;

import java.io.Serializable;

/**
 * Demo object kept inside a Model.
 */
public class Model2 implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int age;
}
