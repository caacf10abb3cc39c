package com.ixberix.hi_world;

/**
 * Plain profile record. Every field starts as an empty string, so getters return "" rather than
 * null until set.
 */
public class Profile {
	private String name;
    private String birthday; 
    private String gender; 
    private String email; 
    private String phone;
    private String address;
    private String zipCode;
    private String job; 
    private String company; 
    private String hobby; 
    private String photo; 
    private String intro; 
    
    /**
     * Birthday is kept as a string; joinDate in Helper builds such values as yyyymmdd.
     */
    public Profile(){
    	name="";
	    birthday=""; 
	    gender=""; 
	    email=""; 
	    phone="";
	    address="";
	    zipCode="";
	    job=""; 
	    company=""; 
	    hobby=""; 
	    photo=""; 
	    intro="";
    }
    
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

}
