package z9.drivers.z9io;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.SessionHolder;
import z9.drivers.access.DoorAccessDriverBase;
import z9.drivers.z9io.io.protocol.Packet;
import z9.drivers.z9io.io.protocol.PacketStringUtil;
import z9.drivers.z9io.io.protocol.in.TemperatureRead;
import z9.drivers.z9io.io.protocol.out.DisplayWrite;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorConfig;
import z9.presentation.DevAspectStringFormat;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.CredReaderRef;
import z9.xml.SensorRef;

@Obfuscate
public class Z9IODriver extends DoorAccessDriverBase {

	private static final Logger logger=UnobfuscatedLoggerFactory.getLogger(Z9IODriver.class, "z9.drivers.z9io", "Z9IODriver");

	private StringFormatter stringFormatter=StringFormatter.INSTANCE;

	/**
	 * Handles a temperature (and possibly humidity) reading. The device state is saved before data
	 * points and events are written. Each early return after a lookup fails leaves nothing saved
	 * for this packet.
	 */
	private void onPacket_TemperatureRead(ControllerState controllerState,Packet packet,SessionHolder sessionHolder,DateTime now) throws Exception {
		TemperatureRead temperatureRead=(TemperatureRead)packet.content;
		Session session=sessionHolder.getOrOpenSession();
		Controller controller=(Controller)session.load(Controller.class,controllerState.controllerUnid);

		// The sensor is matched by using the packet's device index, converted to a string, as the
		// physical child address.
		Sensor sensor=ObjectModel.proxySafeCast(DbFacade.findPhysicalChild(controller,DevType.SENSOR,DevMod.SENSOR_SHTX_TEMPERATURE,""+temperatureRead.deviceIndex,controllerState.logPrefix+"onPacket_TemperatureRead: "),Sensor.class);
		if(sensor==null){
			logger.warn(controllerState.logPrefix+"Sensor not found: Ignoring: "+PacketStringUtil.packetToString(packet));
			return;
		}

		if(!sensor.getEnabled()){
			logger.warn(controllerState.logPrefix+String.format("Disabled %s %s, ignoring: %s",Sensor.class.getSimpleName(),sensor.getName(),PacketStringUtil.packetToString(packet)));
			return;
		}

		// Masked or bypassed sensors still have their state updated. Only data points, LCD output
		// and events are suppressed for them.
		boolean masked=getEffectiveDevStateMgr().effectiveMaskingState(sensor)==MaskingState.MASKED;
		boolean bypassed=getEffectiveDevStateMgr().effectiveBypassState(sensor)==BypassState.BYPASS;
		boolean armed=getEffectiveDevStateMgr().effectiveArmingState(sensor)==ArmingState.ARMED;

		if(logger.isDebugEnabled()){
			logger.debug(controllerState.logPrefix+String.format("onPacket_TemperatureRead: masked=%b bypassed=%b armed=%b",masked,bypassed,armed));
		}

		boolean hasHumidity=hasHumidity(sensor.getDevMod());

		SensorConfig sensorConfig=sensor.getSensorConfig();

		BigDecimal rawTemperatureValue=BigDecimal.valueOf(temperatureRead.tempC);
		// Raw and cooked values are the same here, because no scaling is applied to this reading.
		BigDecimal cookedTemperatureValue=BigDecimal.valueOf(temperatureRead.tempC);

		BigDecimal rawHumidityValue=BigDecimal.valueOf(temperatureRead.humidity);
		BigDecimal cookedHumidityValue=BigDecimal.valueOf(temperatureRead.humidity);

		AnalogSensorRange temperatureRange=sensorConfig.getAnalogSensorRanges().get(DevAspect.TEMPERATURE);
		AnalogSensorRange humidityRange=sensorConfig.getAnalogSensorRanges().get(DevAspect.HUMIDITY);

		boolean tempCritical=AnalogSensorRange.critical(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		boolean tempCriticalHi=AnalogSensorRange.criticalHi(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		boolean tempCriticalLo=AnalogSensorRange.criticalLo(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));

		boolean tempWarn=AnalogSensorRange.warn(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		boolean tempWarnHi=AnalogSensorRange.warnHi(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		boolean tempWarnLo=AnalogSensorRange.warnLo(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));

		// Without humidity support, all humidity flags stay false so they cannot affect the
		// primary state.
		boolean humidityCritical=hasHumidity?AnalogSensorRange.critical(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;
		boolean humidityCriticalHi=hasHumidity?AnalogSensorRange.criticalHi(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;
		boolean humidityCriticalLo=hasHumidity?AnalogSensorRange.criticalLo(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;

		boolean humidityWarn=hasHumidity?AnalogSensorRange.warn(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;
		boolean humidityWarnHi=hasHumidity?AnalogSensorRange.warnHi(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;
		boolean humidityWarnLo=hasHumidity?AnalogSensorRange.warnLo(humidityRange,BigDecimal.valueOf(temperatureRead.humidity)):false;

		ActivityState newActivityState_TEMPERATURE=
			AnalogSensorRange.toActivityState(temperatureRange,BigDecimal.valueOf(temperatureRead.tempC));
		ActivityState newActivityState_HUMIDITY=
			AnalogSensorRange.toActivityState(humidityRange,BigDecimal.valueOf(temperatureRead.humidity));
		// The primary state takes the more severe of the two aspects: critical wins over warning,
		// and warning wins over inactive.
		ActivityState newActivityState_PRIMARY=(tempCritical||humidityCritical)?
			ActivityState.ACTIVE
			:
			(tempWarn||humidityWarn?
				ActivityState.WARNING
				:
				ActivityState.INACTIVE);

		DevStateRecord devStateRecord=dbFacade.getOrCreateDevStateRecord(session,sensor);
		if(devStateRecord==null){
			logger.warn(controllerState.logPrefix+"onPacket_TemperatureRead: devStateRecord is null for "+new SensorRef(sensor));
			return;
		}

		DevAspectState devAspectState_PRIMARY=DbFacade.getOrCreateDevAspectState(devStateRecord,DevAspect.PRIMARY);
		if(devAspectState_PRIMARY==null){
			logger.warn(controllerState.logPrefix+"onPacket_TemperatureRead: devAspectState_PRIMARY is null for "+new SensorRef(sensor));
			return;
		}

		devAspectState_PRIMARY.setFreshCommState(CommState.ONLINE);
		devAspectState_PRIMARY.setFreshActivityState(newActivityState_PRIMARY);

		DevAspectState devAspectState_TEMPERATURE=DbFacade.getOrCreateDevAspectState(devStateRecord,DevAspect.TEMPERATURE);
		if(devAspectState_TEMPERATURE==null){
			logger.warn(controllerState.logPrefix+"onPacket_TemperatureRead: devAspectState_TEMPERATURE is null for "+new SensorRef(sensor));
			return;
		}

		// The previous state is read before it is overwritten, so an event is raised only when the
		// state changes.
		ActivityState oldActivityState_TEMPERATURE=devAspectState_TEMPERATURE.getActivityState();

		devAspectState_TEMPERATURE.setFreshCommState(CommState.ONLINE);
		devAspectState_TEMPERATURE.setFreshConfigState(ConfigState.ENABLED);

		devAspectState_TEMPERATURE.setFreshRawValue(rawTemperatureValue);
		devAspectState_TEMPERATURE.setFreshCookedValue(cookedTemperatureValue);

		devAspectState_TEMPERATURE.setFreshActivityState(newActivityState_TEMPERATURE);

		DevAspectState devAspectState_HUMIDITY=hasHumidity?DbFacade.getOrCreateDevAspectState(devStateRecord,DevAspect.HUMIDITY):null;
		ActivityState oldActivityState_HUMIDITY;
		if(hasHumidity){
			if(devAspectState_HUMIDITY==null){
				logger.warn(controllerState.logPrefix+"onPacket_TemperatureRead: devAspectState_HUMIDITY is null for "+new SensorRef(sensor));
				return;
			}
			oldActivityState_HUMIDITY=devAspectState_HUMIDITY.getActivityState();
			devAspectState_HUMIDITY.setFreshCommState(CommState.ONLINE);
			devAspectState_HUMIDITY.setFreshConfigState(ConfigState.ENABLED);

			devAspectState_HUMIDITY.setFreshRawValue(rawHumidityValue);
			devAspectState_HUMIDITY.setFreshCookedValue(cookedHumidityValue);

			devAspectState_HUMIDITY.setFreshActivityState(newActivityState_HUMIDITY);
		}else{
			oldActivityState_HUMIDITY=null;
		}

		dbFacade.saveOrUpdateDevStateRecord(controllerState.logPrefix,session,now,DbFacade.DB_TIME_SAME_AS_HW_TIME,devStateRecord);

		if(NullSafe.equals(sensorConfig.getRecordData(),true)){
			if(!masked && !bypassed){
				dbFacade.saveDataPoint(controllerState.logPrefix,sensor,DevAspect.TEMPERATURE,session,now,rawTemperatureValue,cookedTemperatureValue,newActivityState_TEMPERATURE);
				// A humidity reading of exactly zero is not recorded or displayed. Its aspect
				// state is still updated.
				if(hasHumidity && temperatureRead.humidity!=0){
					dbFacade.saveDataPoint(controllerState.logPrefix,sensor,DevAspect.HUMIDITY,session,now,rawHumidityValue,cookedHumidityValue,newActivityState_HUMIDITY);
				}
			}
		}

		if(!DbFacade.shouldFilterOutActivityStateEvt(sensor) && !masked && !bypassed){

			String tempStr=stringFormatter.withUnits(BigDecimal.valueOf(temperatureRead.tempC),sensor,DevAspect.TEMPERATURE,daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit());

			String humidStr=(hasHumidity && temperatureRead.humidity!=0)?stringFormatter.withUnits(BigDecimal.valueOf(temperatureRead.humidity),StringFormatter.getUnits(DevAspect.HUMIDITY,daemonGlobals.daemonConfig.getNodeConfig().isDefaultFahrenheit(),sensor),StringFormatter.getPrecision(sensor,DevAspect.HUMIDITY)):null;

			if(humidStr!=null){
				lcdOutput(controllerState,String.format("Temp:  %s",tempStr),String.format("Humid: %s",humidStr));
			}else{
				lcdOutput(controllerState,stringFormatter.devAspectToStr(DevAspect.TEMPERATURE,DevAspectStringFormat.FULL),tempStr);
			}}

		// A null new state never produces an event. The first reading produces one if the stored
		// state differed.
		if(oldActivityState_TEMPERATURE!=newActivityState_TEMPERATURE && newActivityState_TEMPERATURE!=null){
			if(!DbFacade.shouldFilterOutActivityStateEvt(sensor) && !masked && !bypassed){
				dbFacade.saveEvt(controllerState.logPrefix,session,new EvtBuilder(DbFacade.activityStateToSensorEvtCode(newActivityState_TEMPERATURE)).evtSubCode(DbFacade.activityStateToSensorEvtSubCode(newActivityState_TEMPERATURE,tempWarnLo,tempWarnHi,tempCriticalLo,tempCriticalHi)).hwAnddbDateTime(now).dev(sensor).devAspect(DevAspect.TEMPERATURE).rawValue(rawTemperatureValue).cookedValue(cookedTemperatureValue));
			}
		}
		if(hasHumidity && oldActivityState_HUMIDITY!=newActivityState_HUMIDITY && newActivityState_HUMIDITY!=null){
			if(!DbFacade.shouldFilterOutActivityStateEvt(sensor) && !masked && !bypassed){
				dbFacade.saveEvt(controllerState.logPrefix,session,new EvtBuilder(DbFacade.activityStateToSensorEvtCode(newActivityState_HUMIDITY)).evtSubCode(DbFacade.activityStateToSensorEvtSubCode(newActivityState_HUMIDITY,humidityWarnLo,humidityWarnHi,humidityCriticalLo,humidityCriticalHi)).hwAnddbDateTime(now).dev(sensor).devAspect(DevAspect.HUMIDITY).rawValue(rawHumidityValue).cookedValue(cookedHumidityValue));
			}
		}
	}

	/**
	 * Does nothing when the controller has no LCD device or when either the model or the board has
	 * the LCD disabled.
	 */
	private void lcdOutput(ControllerState controllerState,String line1,String line2) throws Exception{
		if(controllerState.lcdDisplay==null){
			return;
		}

		if(!controllerState.protocolState.modelInfo.enableLCD || !controllerState.protocolState.boardInfo.enableLCD){
			return;
		}

		// Each line is forced to 16 characters, so the joined 32-character text puts line2 at the
		// start of the second half of the display.
		line1=padOrTruncate(line1,16);

		line2=padOrTruncate(line2,16);

		lcdOutput(controllerState,line1+line2);
	}

	/**
	 * Sends up to 32 characters to the controller's LCD. The display address must parse as an
	 * integer; otherwise the write is dropped and a warning is logged.
	 */
	private void lcdOutput(ControllerState controllerState,String text) throws Exception{

		if(controllerState.lcdDisplay==null){
			return;
		}

		if(!controllerState.protocolState.modelInfo.enableLCD || !controllerState.protocolState.boardInfo.enableLCD){
			return;
		}

		final int lcdDisplayAddress;

		try{
			lcdDisplayAddress=Integer.parseInt(controllerState.lcdDisplay.getAddress());
		}catch(NumberFormatException e){
			logger.warn(controllerState.logPrefix+e,e);
			return;
		}

		text=padOrTruncate(text,32);

		List<Byte> bytes=new ArrayList<>();
		// Every display write starts with the same two control bytes, sent before the text
		// characters.
		bytes.add((byte)0xfe);
		bytes.add((byte)0x01);
		Byte b;
		char c;
		for(int i=0,len=text.length();i<len;i++){
			// The cap of 48 counts the two leading control bytes, so at most 46 text characters
			// fit. With the text padded or truncated to 32 characters first, this branch is not
			// reached.
			if(bytes.size()>=48){
				logger.warn(controllerState.logPrefix+"SerialWrite message overflow: "+text);
				break;
			}
			c=text.charAt(i);
			b=toLcdByte(c);
			if(b!=null){
				bytes.add(b);
			}else{
				logger.warn(controllerState.logPrefix+"Unknown or unprintable character: skipping character "+i+" of ["+text+"]: "+c);
			}}

		byte[] byteArray=new byte[bytes.size()];
		for(int i=0;i<bytes.size();i++){
			byteArray[i]=bytes.get(i).byteValue();
		}
		writePacket(controllerState,new Packet(new DisplayWrite((byte)lcdDisplayAddress,byteArray)));
	}


	private static final Map<Character,Byte> lcdByteMap=buildLcdByteMap();

	private static Map<Character,Byte> buildLcdByteMap() {
		Map<Character,Byte> result=new HashMap<>();
		// Printable ASCII from space through '}' maps to its own code. '~' and anything outside
		// this range or the entries below have no mapping and are skipped.
		for(char c=' ';c<='}';c++){
			result.put(c,(byte)c);
		}

		// A few non-ASCII characters (degree sign, ä, ß, ö, ü) map to fixed byte codes.
		result.put('\u00b0',(byte)0xDF);
		result.put('\u00e4',(byte)0xE1);
		result.put('\u00df',(byte)0xE2);
		result.put('\u00f6',(byte)0xEF);
		result.put('\u00fc',(byte)0xF5);
		return result;
	}

	/**
	 * Returns null for characters that have no display byte. The caller logs these and skips them.
	 */
	@CheckForNull
	private static final Byte toLcdByte(char c) {
		return lcdByteMap.get(Character.valueOf(c));
	}


	/**
	 * The result is always exactly len characters long: longer text is cut, shorter text is padded
	 * with trailing spaces. A null value is not handled.
	 */
	private static final String padOrTruncate(final String value,int len) {
		String value2=value;
		if(value2.length()>len){
			value2=value2.substring(0,len);
		}else{
			while(value2.length()<len){
				value2+=" ";
			}
		}
		return value2;
	}


	/**
	 * Writes text to the credential reader's display. Unlike lcdOutput, this only checks the
	 * board's LCD flag and sends the text without padding.
	 */
	private void textOutput(ControllerState controllerState,CredReader credReader,String textIn) throws Exception{

		String text=textIn;

		if(credReader==null){
			return;
		}

		logger.info(controllerState.logPrefix+new CredReaderRef(credReader)+" textOutput: "+text);

		if(!controllerState.protocolState.boardInfo.enableLCD){
			return;
		}

		final int address;

		try{
			address=Integer.parseInt(credReader.getAddress());
		}catch(NumberFormatException e){
			logger.warn(controllerState.logPrefix+e,e);
			return;
		}

		// Drops one character at a time until the UTF-8 encoding fits in 48 bytes. A multi-byte
		// character counts as several bytes, so 40 characters that each encode to 2 bytes (80
		// bytes) are cut to 24 characters (48 bytes). An empty string encodes to zero bytes and is
		// sent as it is, so the loop always ends.
		while(true){
			byte[] byteArray=text.getBytes("UTF-8");
			if(byteArray.length<=48){
				writePacket(controllerState,new Packet(new DisplayWrite((byte)address,byteArray)));
				break;
			}
			text=text.substring(0,text.length()-1);
		}
	}
}
