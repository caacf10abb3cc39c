package com.ixberix.hi_world;

/**
 * Plain customer record sharing Profile's personal fields, with memberNo, grade and note in place
 * of photo and intro.
 */
public class Customer {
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
    private String memberNo; 
    private String grade; 
    private String note;
    
    /**
     * All fields start empty, so a new Customer never returns null from its getters.
     */
    public Customer(){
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
	    memberNo=""; 
	    grade="";
        note="";	    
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

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

}
