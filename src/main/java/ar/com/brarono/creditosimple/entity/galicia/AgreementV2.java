package ar.com.brarono.creditosimple.entity.galicia;

/**
 * An agreement and its loan type.
 */
public class AgreementV2 {

	private Long id;

	private String loanType;

	public Long getId() {
		return id;
	}

	public String getLoanType() {
		return loanType;
	}

}
