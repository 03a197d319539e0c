/*
 * Supplies the base URL, app credentials and minimum simulation amount a connector reads.
 */
package ar.com.brarono.creditosimple.core.galicia;

import java.math.BigDecimal;

public interface CreditoSimpleNeraV1ConnectorContext {

	String getBaseUrl();
	
	String getAppId();
	
	String getAppKey();

	BigDecimal getMinSimulationAmount();
	
}
