/*
 * Empty Serializable base, letting subclasses such as TopoPath be serialized.
 */
package com.lorrelix.android.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DataObject implements Serializable {}
