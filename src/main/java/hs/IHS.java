/*
 * Service contract with the single operation that main publishes through CXF.
 */
package hs;

public interface IHS {
    public String HSOperation(String input, String BPELID)throws InterruptedException;
}
