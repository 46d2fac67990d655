/*
 * An immutable record of one interface call. It holds the call's name, time spent on the network,
 * request and response sizes, a result type, the return code as text and the sampling value it was
 * reported with. The constructor sets every field once, and the getters only read them back.
 */
package com.getui.gs.ias.entities;

/**
 * One measured call of an app interface, reported with sampling (see IasCore.reportInterfaceMonitor).
 */
public class InterfaceMonitor {

    private final String interfaceName;
    private final long netConsume;
    private final long reqSize;
    private final long respSize;
    private final int resultType;
    private final String returnCode;
    private final int sampling;

    /**
     * No argument is checked, so null names or codes and negative sizes are stored exactly as
     * given.
     */
    public InterfaceMonitor(String interfaceName, long netConsume, long reqSize, long respSize,
                            int resultType, String returnCode, int sampling) {
        this.interfaceName = interfaceName;
        this.netConsume = netConsume;
        this.reqSize = reqSize;
        this.respSize = respSize;
        this.resultType = resultType;
        this.returnCode = returnCode;
        this.sampling = sampling;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public long getNetConsume() {
        return netConsume;
    }

    public long getReqSize() {
        return reqSize;
    }

    public long getRespSize() {
        return respSize;
    }

    public int getResultType() {
        return resultType;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public int getSampling() {
        return sampling;
    }
}
