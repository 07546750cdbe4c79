/* Stand-in for the IBM toolkit's exception for an invalid request; the constructors declare it, the stand-ins never throw it. */
package com.ibm.dse.base;

public class DSEInvalidRequestException extends Exception {
}
