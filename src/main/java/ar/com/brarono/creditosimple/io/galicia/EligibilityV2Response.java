package ar.com.brarono.creditosimple.io.galicia;

/**
 * Answer of the eligibility POST.
 */
public class EligibilityV2Response {

	private Boolean eligible;

	public Boolean getEligible() {
		return eligible;
	}

}
