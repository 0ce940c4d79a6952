/*
 * Stand-in for the renderer's camera of a display (see PvDisplay): the display hands it on as the
 * event of its updates; it holds no view.
 */
package jv.viewer;

/**
 * Camera of a display.
 */
public class PvCamera {
}
