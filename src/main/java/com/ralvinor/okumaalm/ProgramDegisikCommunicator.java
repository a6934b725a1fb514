package com.ralvinor.okumaalm;

/**
 * The two choices of ProgramDegisikDialog: the saved place or the programme's place.
 */
public interface ProgramDegisikCommunicator {
    void prgDirekKalinanYeriAc(String prgName);
    void prgProgramdakiYeriAc(String prgName);
}
