/*
 * Declares an empty public class with no fields or methods.
 */
package com.oblano.wm.is.srvcpdf;

public class Configuration 
{
}
