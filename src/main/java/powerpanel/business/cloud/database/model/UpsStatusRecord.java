package powerpanel.business.cloud.database.model;

/**
 * One UPS status as the ups_status_record table keeps it. The public fields carry the column
 * names, so the record goes to the cloud as JSON with the same names.
 */
public class UpsStatusRecord {

	/** Epoch milliseconds of the status. */
	public long ts;
	/**
	 * Every public field is a column of ups_status_record and is read and written by reflection,
	 * so adding, renaming or removing one needs the same column change.
	 */
	public String tsFormated;
	public Integer InSta;
	public Double InVolt;
	public Double InFreq;
	public Integer OutSta;
	public Double OutVolt;
	public Double OutFreq;
	public Double OutCur;
	public Integer BatSta;
	public Double BatCap;
	public Integer BatRun;
	public Double BatVolt;
	public Integer BatWar;
	public Integer SysSta;
	public Double SysTemp;
	public Double EnvTemp;
	public Double EnvHumi;
	public String SN;
	public String rFV;
	public String rSN;
	public String ReDate;
	public Double LP;
	public String Model;
	public String FV;
	public Double RatPow;
	public String VoltRat;
	public String WorFreq;
	public Integer upsState;
	/**
	 * Type and Dev are primitive and cannot hold NULL; the other numbers are boxed and can.
	 */
	public int Type;
	public String Event;
	public String NclOut;
	public Integer DevOut;
	public Integer PowSour;
	public int Dev;
	public Double DevLoad;
	public Double BatVoltRat;
	public String lFV;
	public String uFV;
	public String ExtData;

}
