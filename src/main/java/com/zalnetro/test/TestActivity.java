/*
 * Declares an empty class with no fields or methods.
 */
package com.zalnetro.test;

public class TestActivity {}
