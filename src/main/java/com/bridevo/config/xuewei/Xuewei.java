/*
 * Plain record filled from XML or JSON; code elsewhere treats common and hurt as flags equal to 1.
 */
package com.bridevo.config.xuewei;

public class Xuewei {
    public String belong;
    public String name;
    
    public String doc;

    public int x;
    public int y;
    public int common;
    public int hurt;
}
