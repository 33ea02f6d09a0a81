package com.ralsavik.preservedobject.activity;

import java.io.Serializable;

/**
 * Demo object stored by Java serialization, holding an array of Model2.
 */
public class Model implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int age;
	public Model2[] model;
}
