<%-- the privilege check boxes of create and edit: each is named by its privilege code --%>
<c:forEach var="p" items="${privilegeChoices}">
  <c:set var="granted" value="${false}"/>
  <c:forEach var="g" items="${nhrole.nhprivileges}"><c:if test="${g.code == p.code}"><c:set var="granted" value="${true}"/></c:if></c:forEach>
  <input type="checkbox" name="<c:out value='${p.code}'/>" value="Y"<c:if test="${granted}"> checked="checked"</c:if>/> <c:out value="${p.name}"/> (<c:out value="${p.code}"/>)<br/>
</c:forEach>
