/*
 * Six constants, NON through THREE plus DOWN_NON and DOWN_ONE, name the choices.
 */
package com.evvitor.aibaopos.utils.bean;

/**
 * 保留小数位数
 */
public enum ToFixed {
    NON, ONE, TWO, THREE, DOWN_NON, DOWN_ONE
}
