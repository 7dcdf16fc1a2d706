/*
 * Holds a file name, duration and file path, with no accessors.
 */
package com.jalratia.voice;

public class MemoObject {

    private String nomFichier;
    private Integer duree;
    private String pathFichier;

}
