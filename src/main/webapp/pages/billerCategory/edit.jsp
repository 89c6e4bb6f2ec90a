<%@ include file="/pages/common/header.jsp" %>
<h2>Edit biller category</h2>
<form name="billerCategorySearch" method="get" action="billerCategory.do">
  <input type="hidden" name="action" value="edit_search"/>
  Category <select name="billerCode">
    <option value=""></option>
    <c:forEach var="item" items="${billerCategoryList}">
    <option value="<c:out value='${item.code}'/>"><c:out value="${item.code} - ${item.name}"/></option>
    </c:forEach>
  </select>
  <input type="submit" value="Find"/>
</form>
<c:if test="${not empty billerCategory.code}">
<form name="billerCategory" method="post" action="billerCategory.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <table>
    <tr><td>Code</td><td><input type="text" name="code" value="<c:out value='${billerCategory.code}'/>" readonly="readonly"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${billerCategory.name}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="billerCategory.do?action=list">Cancel</a>
</form>
</c:if>
<%@ include file="/pages/common/footer.jsp" %>
