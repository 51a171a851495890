/*
 * Supplies the device serial from DeviceInfo under the provider name "serial".
 */
package galdalin.sdk.integrations;

public class SerialProvider extends InfoProvider {

    public SerialProvider(){
        super("serial");
    }

    @Override
    public String getSerial(){
        return DeviceInfo.getSerial();
    }

}
