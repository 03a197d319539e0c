package ar.com.brarono.creditosimple.io.galicia;

/**
 * Answer of the order POST: the id of the new order.
 */
public class OrderV2Response {

	private String id;

	public String getId() {
		return id;
	}

}
