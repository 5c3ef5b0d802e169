/*
 * Holds the DeviceFile referenced by a device-file-transfer action, which is persisted as an
 * entity under the DEVICE_FILE_TRANSFER discriminator and serialized to XML as a reference through
 * DeviceFileRefAdapter. Both constructors fix the parameter kind, and only the one-argument
 * constructor or the setter supplies the file.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.devicefile.DeviceFile;
import z9.xml.DeviceFileRefAdapter;

/**
 * DevActionParams for a device file transfer (DevActionParamsType(DEVICE_FILE_TRANSFER).
 */
@ApiDocumentation("DevActionParams for a device file transfer (DevActionParams.DEVICE_FILE_TRANSFER).")
@Entity
@ExplicitDiscriminatorValue("DEVICE_FILE_TRANSFER")
@XmlType(name = "DeviceFileTransferDevActionParams", namespace = "vendor.example", propOrder = {"deviceFile"})
public class DeviceFileTransferDevActionParams extends DevActionParams {

	// Stays null after the no-argument constructor until setDeviceFile is called.
	private DeviceFile deviceFile;

	public DeviceFileTransferDevActionParams() {
		setType(DevActionParamsType.DEVICE_FILE_TRANSFER);
	}

	public DeviceFileTransferDevActionParams(DeviceFile deviceFile) {
		setType(DevActionParamsType.DEVICE_FILE_TRANSFER);

		this.deviceFile = deviceFile;
	}

	// Accepts only DEVICE_FILE_TRANSFER, the one kind that covers both the reader and the
	// controller file-transfer action types.
	@Override
	protected boolean validateDiscriminator(DevActionParamsType type) {
		return type == DevActionParamsType.DEVICE_FILE_TRANSFER;
	}

	// Many parameter rows may point to the same DeviceFile.
	@ApiDocumentation("The device file to transfer.")
	@ManyToOne
	@XmlJavaTypeAdapter(DeviceFileRefAdapter.class)
    public DeviceFile getDeviceFile()
	{
		return this.deviceFile;
	}

	public void setDeviceFile(DeviceFile deviceFile) {
		this.deviceFile = deviceFile;
	}
	
}
