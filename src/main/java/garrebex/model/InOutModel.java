/*
 * One traffic point: an epoch-millisecond timestamp plus inbound and outbound amounts.
 * InOutDataManager builds these both for raw rows and for summed groups.
 */
package garrebex.model;

public class InOutModel {
    private long timeStamp;
    private Double inDataAsByte;
    private Double outDataAsByte;

    /**
     * Takes primitive doubles but stores boxed Doubles, so the getters return null only after a
     * setter received null.
     */
    public InOutModel(long timestamp, double inData, double outData) {
        this.timeStamp = timestamp;
        this.inDataAsByte = inData;
        this.outDataAsByte = outData;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Double getInDataAsByte() {
        return inDataAsByte;
    }

    public void setInDataAsByte(Double inDataAsByte) {
        this.inDataAsByte = inDataAsByte;
    }

    public Double getOutDataAsByte() {
        return outDataAsByte;
    }

    public void setOutDataAsByte(Double outDataAsByte) {
        this.outDataAsByte = outDataAsByte;
    }
}
