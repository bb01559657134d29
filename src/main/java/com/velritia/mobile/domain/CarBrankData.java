package com.velritia.mobile.domain;

import java.util.List;

/**
 * The backend's list replies: the owner with his cars, the car catalogue (brands, models, full
 * types), a car's orders and the owner's messages. Each reply fills only its own fields.
 */
public class CarBrankData {
	public Owner owner;
	public List<CarInfoEn> listcar;
	public List<CarBrank> listpp;
	public List<CarBrank> listcx;
	public List<CarBrank> listfull;
	public List<CarOrderItem> listp2p;
	public List<Discover> listmsg;
}
