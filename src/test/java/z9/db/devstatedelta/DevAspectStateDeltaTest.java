/*
 * Marshals a delta collection holding one DoorLocalStateDelta to XML, using a JAXB context built
 * only from DevAspectStateDeltas. It unmarshals the XML back and checks that the element returns
 * as that subclass with its UNLOCKED state. This shows that the subclass is reachable through the
 * base delta type.
 */
package z9.db.devstatedelta;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

import z9.om.dev.state.DoorLocalState;

/**
 * XML binding of delta collections through the base delta type.
 */
class DevAspectStateDeltaTest {

    @Test
    void doorLocalStateDeltaRoundTripsThroughJaxb() throws Exception {
        DevAspectStateDeltas deltas = new DevAspectStateDeltas();
        deltas.getDeltas().add(new DoorLocalStateDelta(DoorLocalState.UNLOCKED));
        JAXBContext context = JAXBContext.newInstance(DevAspectStateDeltas.class);
        // Marshalling goes through a JAXBElement with this explicit name, and unmarshalling is
        // given the declared type, so the root name is not taken from the class.
        QName name = new QName("minotro.com", "DevAspectStateDeltas");
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(new JAXBElement<>(name, DevAspectStateDeltas.class, deltas), xml);
        DevAspectStateDeltas read = context.createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml.toString())), DevAspectStateDeltas.class).getValue();
        DevAspectStateDelta delta = read.getDeltas().get(0);
        // The exact runtime class is compared, so an element that comes back as any other delta
        // class fails the test.
        assertEquals(DoorLocalStateDelta.class, delta.getClass());
        assertEquals(DoorLocalState.UNLOCKED, ((DoorLocalStateDelta) delta).getNewDoorLocalState());
    }
}
