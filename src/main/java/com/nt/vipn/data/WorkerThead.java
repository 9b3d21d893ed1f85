/*
 * Runs an empty loop forever on whichever thread executes it.
 */
package com.nt.vipn.data;

public class WorkerThead implements
        Runnable {


    @Override
    public void run() {
        while (true) {
        }
    }

}
